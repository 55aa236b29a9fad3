/*
 * Provides the services a source control adapter uses from the application: status broadcasting,
 * monitoring, cancellation, progress reporting and error handling. Each service is one object
 * created with the interactor and handed out under two types; for example, the monitor dispatcher
 * is returned both as CMMonitorDispatcher and as CMMonitor, and the progress broadcaster both as
 * ProgressEventBroadcaster and as ProgressIndicator. At construction, a monitor is registered on
 * the dispatcher so that each free event resets the progress broadcaster on the Swing event
 * thread.
 */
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

public final class MLApplicationInteractor implements MonitoringApplicationInteractor,
                                                      Disposable {
    private final CMStatusChangeServer fCmStatusChangeServer;
    private final CMMonitorDispatcher fCMMonitorDispatcher = new CMMonitorDispatcher();
    private final TriggerableTerminator fTerminator;
    private final ProgressEventBroadcaster fProgressEventBroadcaster
        = new ProgressEventBroadcaster();
    private final ExceptionHandler fExceptionHandler;

    public MLApplicationInteractor() {
        fTerminator = new SCProcessTerminator();
        fCmStatusChangeServer = new CMStatusChangeServer();
        fExceptionHandler = generateSCHandler();
        // Runs last in the constructor because it uses the dispatcher and the progress
        // broadcaster. Field initializers create both before the constructor body starts.
        updateProgressIndicator();
        
    }

    public CMStatusChangeServer getCmStatusChangeServer() {
        return fCmStatusChangeServer;
    }

    /**
     * The frame that holds the desktop's "Current Directory" client becomes the parent for
     * dialogs. JOptionPane falls back to its shared root frame when no frame is found.
     */
    public Frame getParentFrame() {
        return JOptionPane.getFrameForComponent(
            MatlabDesktopServices.getDesktop().getClient("Current Directory"));
    }

    public CMMonitorDispatcher getCMMonitorDispatcher() {
        return fCMMonitorDispatcher;
    }

    public TriggerableTerminator getTriggerableTerminator() {
        return fTerminator;
    }

    /**
     * Returns the dispatcher itself, typed as a single CMMonitor.
     */
    public CMMonitor getCMMonitor() {
        return fCMMonitorDispatcher;
    }

    private void updateProgressIndicator() {
        // Only the free event acts here, by resetting the progress display. invokeLater keeps that
        // reset on the Swing event thread, whatever thread sends the event.
        fCMMonitorDispatcher.addMonitor(new CMMonitor() {

            public void sendCMBusyEvent(final String message) {
            }

            public void sendCMFreeEvent() {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fProgressEventBroadcaster.reset();
                        }
                    });
            }
        });
    }

    private static ExceptionHandler generateSCHandler() {
        // Wraps the static SCExceptionHandler in the ExceptionHandler interface, so errors an
        // adapter reports through this interactor go to SCExceptionHandler.
        return new ExceptionHandler() {
            public void handle(final Exception aE, final String aTitle) {
                SCExceptionHandler.handle(aE, aTitle);
            }

            public void handle(final Exception aE,
                               final boolean aIsApplicationModal,
                               final String aTitle) {
                SCExceptionHandler.handle(aE, !aIsApplicationModal, aTitle);
            }

            public void log(final Exception aE, final String aTitle) {
            }
        };
    }

    public ProgressEventBroadcaster getProgressEventBroadcaster() {
        return fProgressEventBroadcaster;
    }

    /**
     * Same object as getTriggerableTerminator, typed as the plain Terminator interface.
     */
    public Terminator getTerminator() {
        return fTerminator;
    }

    /**
     * Same object as getProgressEventBroadcaster, typed as ProgressIndicator.
     */
    public ProgressIndicator getProgressIndicator() {
        return fProgressEventBroadcaster;
    }

    /**
     * Same server as getCmStatusChangeServer, exposed through the StatusBroadcaster interface.
     */
    public StatusBroadcaster getStatusBroadcaster() {
        return fCmStatusChangeServer;
    }

    public ExceptionHandler getExceptionHandler() {
        return fExceptionHandler;
    }

    public void dispose() {
    }
}
