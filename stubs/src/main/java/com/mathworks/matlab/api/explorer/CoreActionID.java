// Stand-in for the host's ids of its own file browser actions: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public enum CoreActionID {
    DELETE,
    PERMANENT_DELETE
}
