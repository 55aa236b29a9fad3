// Stand-in for the host's request to call a function: only the members the plug-in calls.
package com.mathworks.mvm.exec;

public class MatlabFevalRequest {

    private final String fFunctionName;
    private final Object[] fArgs;

    // The stand-in's functions return nothing, so nargout is not kept.
    public MatlabFevalRequest(final String functionName, final int nargout, final Object[] args) {
        fFunctionName = functionName;
        fArgs = args;
    }

    public String getFunctionName() {
        return fFunctionName;
    }

    public Object[] getArgs() {
        return fArgs;
    }
}
