// Stand-in for the host's named executor service: one daemon thread runs the tasks in submission order.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** An ExecutorService whose daemon thread is named after the service. */
public class WrappingExecutorService extends AbstractExecutorService {
    private final ExecutorService fDelegate;

    public WrappingExecutorService(final String name) {
        // com.mathworks.util's ThreadUtils (not this package's): one daemon thread, named as given.
        fDelegate = com.mathworks.util.ThreadUtils.newSingleDaemonThreadExecutor(name);
    }

    @Override
    public void execute(final Runnable command) {
        fDelegate.execute(command);
    }

    @Override
    public void shutdown() {
        fDelegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return fDelegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return fDelegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return fDelegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
        return fDelegate.awaitTermination(timeout, unit);
    }
}
