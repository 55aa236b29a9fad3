// Stand-in for the host's termination listener: only the members the plug-in calls.
package com.mathworks.cmlink.api;

public interface TerminationListener {

    void terminate();
}
