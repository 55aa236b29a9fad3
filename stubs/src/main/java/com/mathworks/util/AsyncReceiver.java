// Stand-in for the host's asynchronous result receiver: only the members the plug-in calls.
package com.mathworks.util;

public abstract class AsyncReceiver<T> {

    // Takes one result; returns false to stop receiving further results.
    public abstract boolean receive(final T item);
}
