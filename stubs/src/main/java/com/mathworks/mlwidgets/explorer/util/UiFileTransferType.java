// Stand-in for the host's kinds of file removal: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.util;

public enum UiFileTransferType {
    // Permanently.
    DELETE,
    // To the recycle bin or trash.
    RECYCLE_OR_TRASH
}
