// Stand-in for the host's predicate: only the members the plug-in calls.
package com.mathworks.util;

public interface Predicate<T> {

    boolean accept(final T item);
}
