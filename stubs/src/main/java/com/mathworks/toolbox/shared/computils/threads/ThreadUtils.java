// Stand-in for the host's thread helpers: only the members the plug-in calls.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import javax.swing.SwingUtilities;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Runs the callable on the Swing EDT and waits for its result. */
    public static <T> T callOnEDT(final Callable<T> callable) throws InterruptedException, ExecutionException {
        final FutureTask<T> task = new FutureTask<>(callable);
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        return task.get();
    }
}
