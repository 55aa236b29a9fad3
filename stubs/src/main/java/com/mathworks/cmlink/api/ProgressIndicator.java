// Stand-in for the host's progress sink for source-control work: only the members the plug-in implements.
package com.mathworks.cmlink.api;

public interface ProgressIndicator {

    void setProgress(double progress);

    void setCurrentMessage(String message);

    // Not abstract: only one part's implementation defines it.
    default void reset() {
    }
}
