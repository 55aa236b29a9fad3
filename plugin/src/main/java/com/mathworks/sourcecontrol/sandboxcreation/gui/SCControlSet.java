/*
 * Groups the CM interactor for the sandbox tool with the application interactor. It wraps the
 * interactor in an event-broadcasting interactor, and start, stop and dispose all act on that
 * wrapper. SandboxCreator starts a new set and stops and then disposes the one it replaces.
 * Connect and disconnect failures are reported through SCExceptionHandler rather than thrown.
 */
package com.mathworks.sourcecontrol.sandboxcreation.gui;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.cmcopies.ProjectCMControlSet;

/**
 * Data holder that groups together the CM model required for the UI of the sandbox creation tool. 
 */
public class SCControlSet extends ProjectCMControlSet {
    private EventBroadcastingCMInteractor fCMInteractor;
    private final MLApplicationInteractor fCfbCMInteractor;

    public SCControlSet(InternalCMInteractor cmInteractor, MLApplicationInteractor cfbCMInteractor) {
        super(cmInteractor, cfbCMInteractor);
        // A separate wrapper from whatever the superclass keeps, so connection and listener calls
        // go through the wrapper.
        fCMInteractor = new EventBroadcastingCMInteractor(cmInteractor);
        fCfbCMInteractor = cfbCMInteractor;
    }

    public void dispose() {
        // Drops every listener on the wrapper; SandboxCreator calls this after stop.
        fCMInteractor.removeAllListeners();
    }

    public void stop() {
        try {
            fCMInteractor.disconnect();
        } catch (ConfigurationManagementException ex) {
            SCExceptionHandler.handle(ex);
        }
    }

    public void start() {
        try {
            fCMInteractor.connect();
        } catch (ConfigurationManagementException ex) {
            SCExceptionHandler.handle(ex);
        }
    }

    public EventBroadcastingCMInteractor getCMInteractor() {
        return fCMInteractor;
    }

    public MLApplicationInteractor getProjectCMInteractor() {
        return fCfbCMInteractor;
    }
}
