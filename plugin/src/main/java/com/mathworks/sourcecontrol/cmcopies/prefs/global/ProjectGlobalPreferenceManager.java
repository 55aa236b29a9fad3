/*
 * Passes each constructor's arguments unchanged to GlobalPreferenceManager and adds only the
 * shared key prefix used for project UI preferences.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.global;

import com.mathworks.toolbox.shared.computils.preferences.GlobalPreferenceManager;

import java.util.Collection;
import java.util.Map;

public class  ProjectGlobalPreferenceManager extends GlobalPreferenceManager {
    
    /**
     * KeyedPreferenceItem prepends this to a suffix, so "_WarnOnUpdate" becomes
     * "CFBSourceControlUI_WarnOnUpdate", keeping all project UI keys in one namespace.
     */
    public static final String PROJECT_UI_PREF = "CFBSourceControlUI";

    public ProjectGlobalPreferenceManager(String key, String defaultValue) {
        super(key, defaultValue);
    }

    public ProjectGlobalPreferenceManager(String key, String[] options) {
        super(key, options);
    }

    public ProjectGlobalPreferenceManager(String basekey, Map<String, String> nameMapping) {
        super(basekey, nameMapping);
    }

    public ProjectGlobalPreferenceManager(Map<String, Collection<String>> eventToRelevantPrefsSubkeyMap, String key) {
        super(eventToRelevantPrefsSubkeyMap, key);
    }

}
