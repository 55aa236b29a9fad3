// Stand-in for the host's request to call a function: only the members the plug-in calls.
package com.mathworks.mvm.exec;

public class MatlabFevalRequest {

    private final String fFunctionName;
    private final int fNargout;
    private final Object[] fArgs;

    public MatlabFevalRequest(final String functionName, final int nargout, final Object[] args) {
        fFunctionName = functionName;
        fNargout = nargout;
        fArgs = args.clone();
    }

    public String getFunctionName() {
        return fFunctionName;
    }

    public int getNargout() {
        return fNargout;
    }

    public Object[] getArgs() {
        return fArgs.clone();
    }
}
