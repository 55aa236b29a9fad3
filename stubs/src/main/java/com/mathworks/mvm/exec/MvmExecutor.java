// Stand-in for the host's request executor (returned by MvmContext.getExecutor()): only the members the plug-in calls.
package com.mathworks.mvm.exec;

import java.util.function.Consumer;

// Runs each submitted request through the hook a launcher sets.
public class MvmExecutor {

    private volatile Consumer<MatlabFevalRequest> fHook;

    public void setHook(final Consumer<MatlabFevalRequest> hook) {
        fHook = hook;
    }

    public void submit(final MatlabFevalRequest request) {
        final Consumer<MatlabFevalRequest> hook = fHook;
        if (hook == null) {
            throw new UnsupportedOperationException("waits for the launcher stand-in");
        }
        hook.accept(request);
    }
}
