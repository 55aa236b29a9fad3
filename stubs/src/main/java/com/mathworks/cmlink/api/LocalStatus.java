// Stand-in for the host's local source-control status of a file: only the constants the plug-in uses.
package com.mathworks.cmlink.api;

public enum LocalStatus {
    ADDED,
    CONFLICTED,
    DELETED,
    IGNORED,
    MISSING,
    MODIFIED,
    NOT_UNDER_CM,
    UNKNOWN,
    UNMODIFIED
}
