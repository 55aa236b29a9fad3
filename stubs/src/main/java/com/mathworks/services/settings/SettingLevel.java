// Stand-in for the host's setting levels: only the members the plug-in calls.
package com.mathworks.services.settings;

// Highest precedence first: a SESSION value hides the USER value.
public enum SettingLevel {
    SESSION,
    USER
}
