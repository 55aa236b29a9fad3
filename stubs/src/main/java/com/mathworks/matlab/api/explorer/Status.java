// Stand-in for the host's outcome of an action's code: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public enum Status {
    COMPLETED
}
