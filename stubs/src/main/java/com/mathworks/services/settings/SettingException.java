// Stand-in for the host's settings exception: only the members the plug-in calls.
package com.mathworks.services.settings;

public class SettingException extends Exception {

    public SettingException(final String message) {
        super(message);
    }
}
