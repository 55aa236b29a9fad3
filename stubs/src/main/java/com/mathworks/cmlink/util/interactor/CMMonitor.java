// Stand-in for the host's busy/free monitor of source-control work: only the members the plug-in calls or implements.
package com.mathworks.cmlink.util.interactor;

public interface CMMonitor {

    void sendCMBusyEvent(String message);

    void sendCMFreeEvent();
}
