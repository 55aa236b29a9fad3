/*
 * Encodes booleans as the strings "1" and "0" in string maps and decodes them back. Any string
 * other than "1" reads as false, and getBooleanFromMap lets a user map override a defaults map.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs;

import java.util.Map;

/**
 * Small utility for dealing w/ boolean values in a Map<String, String>.
 */
public class  BooleanMapUtil {
    
    public static boolean getBooleanFromMap(Map<String, String> defaults,
                                            Map<String, String> prefs,
                                            String key) {
        // A key present in prefs wins even when its value decodes to false.
        if (prefs.containsKey(key)) {
            return convert(prefs.get(key));
        }
        else {
            return convert(defaults.get(key));
        }
    }
    
    public static void setBooleanInMap(Map<String, String> prefs,
                                       String key,
                                       boolean value) {
        prefs.put(key, convert(value));
    }
    
    public static String convert(Boolean bool) {
        return bool ? "1" : "0";
    }
    
    public static Boolean convert(String bool) {
        return bool.equals("1");
    }

}
