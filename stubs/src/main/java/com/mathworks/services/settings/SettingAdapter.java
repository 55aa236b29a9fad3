// Stand-in for the host's setting listener adapter: only the members the plug-in calls.
package com.mathworks.services.settings;

public class SettingAdapter {

    // Called after a value of the setting changed at any level.
    public void settingChanged(final SettingChangeEvent event) {
    }
}
