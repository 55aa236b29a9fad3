/*
 * Key-to-string store behind instance preference items: callers check isStored before getString to
 * fall back to a default, and register listeners per key.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs;

import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItemListener;

public interface  PreferenceStorage {
    
    boolean isStored(String key);
    
    String getString(String key);
    
    void setString(String key, String value);
    
    void addListener(PreferenceItemListener preferenceItemListener, String key);

    void removeListener(PreferenceItemListener preferenceItemListener, String key);
    
}
