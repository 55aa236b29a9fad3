// Stand-in for the host's engine access: only the members the plug-in calls.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Matlab {

    // Run, in order of registration, when the host quits (a launcher's window closes, or the program exits).
    private static final List<Runnable> sQuitListeners = new CopyOnWriteArrayList<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(Matlab::quit, "Quit listeners"));
    }

    private Matlab() {
    }

    // This program is the host, so its engine is available whenever the plug-in runs.
    public static boolean isMatlabAvailable() {
        return true;
    }

    public static void registerQuitListener(final Runnable listener) {
        sQuitListeners.add(listener);
    }

    // Runs each quit listener once.
    public static synchronized void quit() {
        for (final Runnable listener : sQuitListeners) {
            sQuitListeners.remove(listener);
            listener.run();
        }
    }
}
