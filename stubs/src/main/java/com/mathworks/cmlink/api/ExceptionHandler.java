// Stand-in for the host's source-control exception handler: only the members the plug-in implements.
package com.mathworks.cmlink.api;

public interface ExceptionHandler {

    void handle(Exception exception, String message);

    void handle(Exception exception, boolean flag, String message);

    // Not abstract: only one part's implementation defines it.
    default void log(final Exception exception, final String message) {
        System.err.println(message);
        exception.printStackTrace();
    }
}
