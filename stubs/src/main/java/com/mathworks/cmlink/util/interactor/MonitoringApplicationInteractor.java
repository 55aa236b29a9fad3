// Stand-in for the host's link from source-control work to the application: only the members the plug-in implements.
package com.mathworks.cmlink.util.interactor;

import com.mathworks.cmlink.api.ExceptionHandler;
import com.mathworks.cmlink.api.ProgressIndicator;
import com.mathworks.cmlink.api.StatusBroadcaster;
import com.mathworks.cmlink.api.Terminator;

import java.awt.Frame;

public interface MonitoringApplicationInteractor {

    Frame getParentFrame();

    CMMonitor getCMMonitor();

    Terminator getTerminator();

    ProgressIndicator getProgressIndicator();

    StatusBroadcaster getStatusBroadcaster();

    ExceptionHandler getExceptionHandler();
}
