/*
 * Callback with no arguments, so receivers must re-read the item's value.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.grouping;

public interface  PreferenceItemListener {
    
    void preferenceChanged();
}
