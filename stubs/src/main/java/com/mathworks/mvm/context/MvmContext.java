// Stand-in for the host's engine context: only the members the plug-in calls.
package com.mathworks.mvm.context;

import com.mathworks.mvm.exec.MvmExecutor;

public class MvmContext {

    private static final MvmContext sContext = new MvmContext();

    private final MvmExecutor fExecutor = new MvmExecutor();

    private MvmContext() {
    }

    public static MvmContext get() {
        return sContext;
    }

    public MvmExecutor getExecutor() {
        return fExecutor;
    }
}
