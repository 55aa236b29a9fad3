// Stand-in for the host's local source-control status of a file: only the constants the plug-in uses.
package com.mathworks.cmlink.api;

public enum LocalStatus {
    ADDED("Added"),
    CONFLICTED("Conflicted"),
    DELETED("Deleted"),
    IGNORED("Ignored"),
    MISSING("Missing"),
    MODIFIED("Modified"),
    NOT_UNDER_CM("Not Under Source Control"),
    UNKNOWN("Unknown"),
    UNMODIFIED("Unmodified");

    private final String fDisplayName;

    LocalStatus(final String displayName) {
        fDisplayName = displayName;
    }

    // The text the file browser shows for the status (tooltips, groups).
    @Override
    public String toString() {
        return fDisplayName;
    }
}
