// Stand-in for the host's setting change event: only the members the plug-in calls.
package com.mathworks.services.settings;

import java.util.EventObject;

// Its source is the Setting that changed.
public class SettingChangeEvent extends EventObject {

    public SettingChangeEvent(final Setting<?> source) {
        super(source);
    }
}
