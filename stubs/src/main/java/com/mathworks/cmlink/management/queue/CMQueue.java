// Stand-in for the host's queue of source-control work: runs actions one at a time on the CM thread pool.
package com.mathworks.cmlink.management.queue;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.cmlink.util.resources.CMUtilResources;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CMQueue {

    private final CMMonitor fMonitor;
    private final Object fLock = new Object();

    public CMQueue(final CMMonitor monitor) {
        fMonitor = monitor;
    }

    // Runs the action in the pool after the actions queued before it, tells the monitor it is busy
    // meanwhile, and waits for it; its exception is rethrown here.
    public void executeInThreadPool(final CoreAction action) throws ConfigurationManagementException {
        final Future<Void> done = CMExecutorService.getExecutor().submit(() -> {
            synchronized (fLock) {
                fMonitor.sendCMBusyEvent(CMUtilResources.getString("queue.busy"));
                try {
                    action.execute();
                } finally {
                    fMonitor.sendCMFreeEvent();
                }
            }
            return null;
        });
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ConfigurationManagementException(e);
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof ConfigurationManagementException) {
                throw (ConfigurationManagementException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new ConfigurationManagementException(cause);
        }
    }
}
