/*
 * Keeps preference strings in a concurrent in-memory map that lives only as long as the object.
 * Listener registration is ignored, so setString notifies no one.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs;

import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItemListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class  NeverSavedPreferenceStorage implements PreferenceStorage {
    
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException.
     */
    private final Map<String, String> fData = new ConcurrentHashMap<String, String>();

    public boolean isStored(String key) {
        return fData.containsKey(key);
    }

    public String getString(String key) {
        return fData.get(key);
    }

    public void setString(String key, String value) {
        fData.put(key, value);
    }

    public void addListener(PreferenceItemListener preferenceItemListener, String key) {
    }

    public void removeListener(PreferenceItemListener preferenceItemListener, String key) {
    }

}
