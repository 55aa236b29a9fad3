// Stand-in for the host's action code with an outcome: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public interface StatusRunnable<T> {

    Status run(T input);
}
