// Stand-in for the host's update executor: runs tasks one after another on a given executor service.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Hands the tasks it is given to the wrapped service: its callers give a single-thread one, which runs them in order. */
public class UpdateExecutor implements Executor {
    private final ExecutorService fExecutor;

    public UpdateExecutor(final ExecutorService executor) {
        fExecutor = executor;
    }

    @Override
    public void execute(final Runnable task) {
        fExecutor.execute(task);
    }
}
