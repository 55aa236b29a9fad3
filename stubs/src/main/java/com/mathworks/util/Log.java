// Stand-in for the host's log: only the members the plug-in calls.
package com.mathworks.util;

public final class Log {

    private Log() {
    }

    public static void logException(final Throwable exception) {
        exception.printStackTrace(System.err);
    }
}
