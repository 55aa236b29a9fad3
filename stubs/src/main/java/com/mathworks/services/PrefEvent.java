// Stand-in for the host's preference change event: only the members the plug-in calls.
package com.mathworks.services;

public class PrefEvent {

    private final String fKey;

    public PrefEvent(final String key) {
        fKey = key;
    }

    public String getPrefKey() {
        return fKey;
    }
}
