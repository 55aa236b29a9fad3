// Stand-in for the host's update executor: runs tasks one after another on a given executor service.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Serialises the tasks it is given, in order, on the wrapped service. */
public class UpdateExecutor implements Executor {
    private final ExecutorService fExecutor;
    private final Queue<Runnable> fTasks = new ArrayDeque<>();
    private Runnable fActive;

    public UpdateExecutor(final ExecutorService executor) {
        fExecutor = executor;
    }

    @Override
    public synchronized void execute(final Runnable task) {
        fTasks.add(() -> {
            try {
                task.run();
            } finally {
                scheduleNext();
            }
        });
        if (fActive == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        fActive = fTasks.poll();
        if (fActive != null) {
            fExecutor.execute(fActive);
        }
    }
}
