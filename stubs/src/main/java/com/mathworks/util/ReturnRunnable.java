// Stand-in for the host's runnable with a result: only the members the plug-in calls.
package com.mathworks.util;

public interface ReturnRunnable<T> {

    T run();
}
