/*
 * Instance boolean preference stored under the key "CMPanelMinimizedPref", defaulting to false,
 * with that key also used as its name.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.instance.panels;

import com.mathworks.sourcecontrol.cmcopies.prefs.NeverSavedPreferenceStorage;
import com.mathworks.sourcecontrol.cmcopies.prefs.PreferenceStorage;
import com.mathworks.sourcecontrol.cmcopies.prefs.instance.grouping.BooleanKeyedInstancePreferenceItem;

public class  CMPanelMinimizedPref extends BooleanKeyedInstancePreferenceItem {

    public CMPanelMinimizedPref(PreferenceStorage storage) {
        super(storage, "CMPanelMinimizedPref", false);
    }

    @Override
    public String getName() {
        return getKey();
    }

    /**
     * Backs the item with in-memory storage, so it reads false until set and its value disappears
     * with the object.
     */
    public static CMPanelMinimizedPref createAmnesticPref() {
        PreferenceStorage storage = new NeverSavedPreferenceStorage();
        return new CMPanelMinimizedPref(storage);
    }

}
