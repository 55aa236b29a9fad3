/*
 * Global boolean preference under the key "CFBSourceControlUI_WarnOnUpdate", defaulting to true,
 * which is passed on as "1". Its display name is read from the resource bundle rather than derived
 * from the key.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.global.warnings;

import com.mathworks.sourcecontrol.cmcopies.prefs.global.grouping.BooleanKeyedPreferenceItem;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

public class  WarnOnUpdatePref extends BooleanKeyedPreferenceItem {
    
    public static final String SUB_KEY = "_WarnOnUpdate";
    private static final boolean DEFAULT_VALUE = true;
    
    public WarnOnUpdatePref() {
        super(SUB_KEY, DEFAULT_VALUE);
    }

    @Override
    public String getName() {
        return CFBSCResources.getString("prefs.warning.alwaysUpdate");
    }

}
