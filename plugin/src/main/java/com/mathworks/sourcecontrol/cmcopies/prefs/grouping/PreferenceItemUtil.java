package com.mathworks.sourcecontrol.cmcopies.prefs.grouping;

public class  PreferenceItemUtil {

    /**
     * Uses the item's name as its identifier.
     */
    public static String getID(PreferenceItem<?> item) {
        // Two items with the same name share one ID.
        return item.getName();
    }
    
}
