package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ExceptionHandler;
import com.mathworks.cmlink.api.ProgressIndicator;
import com.mathworks.cmlink.api.StatusBroadcaster;
import com.mathworks.cmlink.api.Terminator;
import com.mathworks.cmlink.util.adapter.TriggerableTerminator;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.status.CMStatusChangeServer;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.cmcopies.widgets.progress.ProgressEventBroadcaster;
import com.mathworks.util.Disposable;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Links the source control adapter layer to the desktop. It routes busy and free events, progress,
 * status changes, termination and error reporting through one shared object.
 */
public final class MLApplicationInteractor implements MonitoringApplicationInteractor, Disposable {
    protected final CMStatusChangeServer fCmStatusChangeServer;
    private final CMMonitorDispatcher fCMMonitorDispatcher = new CMMonitorDispatcher();
    private final TriggerableTerminator fTerminator;
    private final ProgressEventBroadcaster fProgressEventBroadcaster = new ProgressEventBroadcaster();
    private final ExceptionHandler fExceptionHandler;

    public MLApplicationInteractor() {
        fTerminator = new SCProcessTerminator();
        fCmStatusChangeServer = new CMStatusChangeServer();
        fExceptionHandler = generateSCHandler();

        // Registered in the constructor so the progress broadcaster is reset after every
        // operation, before any other monitor is added.
        updateProgressIndicator();
    }

    public CMStatusChangeServer getCmStatusChangeServer() {
        return fCmStatusChangeServer;
    }

    public Frame getParentFrame() {
        // Dialogs get their parent from the desktop's "Current Directory" client.
        return JOptionPane.getFrameForComponent(
                MatlabDesktopServices.getDesktop().getClient("Current Directory"));
    }

    public CMMonitorDispatcher getCMMonitorDispatcher() {
        return fCMMonitorDispatcher;
    }

    public TriggerableTerminator getTriggerableTerminator() {
        return fTerminator;
    }

    public CMMonitor getCMMonitor() {
        // The dispatcher is the single monitor handed out, so every monitor added to it receives
        // each busy and free event.
        return fCMMonitorDispatcher;
    }

    private void updateProgressIndicator() {
        fCMMonitorDispatcher.addMonitor(new CMMonitor() {
            public void sendCMBusyEvent(String message) { }

            public void sendCMFreeEvent() {
                // The reset runs on the event dispatch thread because free events can come from
                // worker threads.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fProgressEventBroadcaster.reset();
                    }
                });
            }
        });
    }

    static ExceptionHandler generateSCHandler() {
        return new ExceptionHandler() {
            public void handle(Exception error, String message) {
                SCExceptionHandler.handle(error, message);
            }
            public void handle(Exception error, boolean offerSCInfo, String message) {
                // The flag is inverted before it is passed on, so this handler's second argument
                // has the opposite sense of SCExceptionHandler's.
                SCExceptionHandler.handle(error, !offerSCInfo, message);
            }
        };
    }

    public ProgressEventBroadcaster getProgressEventBroadcaster() {
        return fProgressEventBroadcaster;
    }

    public Terminator getTerminator() {
        return fTerminator;
    }

    public ProgressIndicator getProgressIndicator() {
        return fProgressEventBroadcaster;
    }

    public StatusBroadcaster getStatusBroadcaster() {
        return fCmStatusChangeServer;
    }

    public ExceptionHandler getExceptionHandler() {
        return fExceptionHandler;
    }

    /**
     * Holds nothing that needs releasing, so this does nothing.
     */
    public void dispose() {
    }
}
