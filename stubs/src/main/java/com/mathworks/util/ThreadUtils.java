// Stand-in for the host's thread utilities: only the members the plug-in calls.
package com.mathworks.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    // One worker thread, named as given, that does not keep the program alive.
    public static ExecutorService newSingleDaemonThreadExecutor(final String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
