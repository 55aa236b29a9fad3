// Stand-in for the host's selection modes of file browser actions: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public enum SelectionMode {
    // Applies to the entries the user selected.
    EXPLICIT_MULTIPLE_SELECTION,
    // Applies whatever is selected (e.g. the background menu).
    NOT_SELECTION_SENSITIVE
}
