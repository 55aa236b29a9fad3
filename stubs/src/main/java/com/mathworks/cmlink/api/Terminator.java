// Stand-in for the host's terminator of running source-control work: only the members the plug-in implements.
package com.mathworks.cmlink.api;

public interface Terminator {

    void subscribe(TerminationListener listener);

    void unsubscribe(TerminationListener listener);
}
