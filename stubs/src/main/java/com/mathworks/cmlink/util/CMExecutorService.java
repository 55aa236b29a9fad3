// Stand-in for the host's shared thread pool for source-control work: only the members the plug-in calls.
package com.mathworks.cmlink.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CMExecutorService {

    // Daemon threads, so pending source-control work never keeps the program alive.
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "CM executor");
        thread.setDaemon(true);
        return thread;
    });

    private CMExecutorService() {
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
