// Stand-in for the host's exception handler callback: only the members the plug-in implements.
package com.mathworks.toolbox.shared.computils.exceptions;

public interface ExceptionHandler {
    void handle(Exception exception);
}
