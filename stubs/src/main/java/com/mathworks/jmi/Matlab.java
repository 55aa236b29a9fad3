// Stand-in for the host's engine access: only the members the plug-in calls.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Matlab {

    // Run, in order of registration, when the host quits (the launcher's window closes).
    private static final List<Runnable> sQuitListeners = new CopyOnWriteArrayList<>();

    private Matlab() {
    }

    // This program is the host, so its engine is available whenever the plug-in runs.
    public static boolean isMatlabAvailable() {
        return true;
    }

    public static void registerQuitListener(final Runnable listener) {
        sQuitListeners.add(listener);
    }

    // Runs the quit listeners; the launcher calls it once, when its window closes.
    public static void quit() {
        for (final Runnable listener : sQuitListeners) {
            listener.run();
        }
    }
}
