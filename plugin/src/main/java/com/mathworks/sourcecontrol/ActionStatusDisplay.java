/*
 * Shows a message bar in the source control progress bar area while the CM layer reports it is
 * busy, and removes it one second after it reports free. initialize builds the bar, registers a
 * monitor with the CM dispatcher and creates the removal timer, so it must run before
 * displayDialog or either timer method is used. Busy events cancel any pending removal and inject
 * the bar. Free events restart the timer, whose first tick stops it and removes the bar. Both
 * event paths move onto the Swing event thread before touching the timer or components.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

final class ActionStatusDisplay {

    private JComponent fMessageBarBox;
    /**
     * A Swing timer repeats by default, so its listener stops it on the first tick, which makes
     * each removal happen once per restart.
     */
    private Timer fProgressBarRemovalDelayTimer;

    void initialize() {
        final MLApplicationInteractor applicationInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
        final SCInfoBar infoBar = new SCInfoBar(applicationInteractor);
        fMessageBarBox = new MJPanel();
        fMessageBarBox.setName("SCMessageBar");
        fMessageBarBox.add(infoBar.getComponent(), 0);
        fMessageBarBox.setLayout(new BoxLayout(fMessageBarBox, BoxLayout.Y_AXIS));
        respondToCMActivity(applicationInteractor.getCMMonitorDispatcher());
        // Delay the removal so that a freshly injected message bar gets a chance to be painted
        final int delay = 1000;
        final ActionListener taskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelTimer();
                SourceControlUI.getInstance().getProgressBar().removeComponent(fMessageBarBox);
            }
        };
        fProgressBarRemovalDelayTimer = new Timer(delay, taskPerformer);
    }

    void displayDialog() {
        SourceControlUI.getInstance().getProgressBar().injectComponent(fMessageBarBox);
        // Ensure that the progress bar area is fully repainted.
        fMessageBarBox.revalidate();
        // Ensure that the messageBarbox component is explicitly repainted at this time:
        fMessageBarBox.repaint();
    }

    private void startTimer() {
        // restart resets the full one-second delay, so a second free event pushes the removal back
        // instead of scheduling a second one.
        fProgressBarRemovalDelayTimer.restart();
    }

    void cancelTimer() {
        fProgressBarRemovalDelayTimer.stop();
    }

    void respondToCMActivity(final CMMonitorDispatcher monitorDispatcher) {
        final CMMonitor monitor = new CMMonitor() {
            @Override
            public void sendCMBusyEvent(final String actionName) {
                displayCFBBusyMessageonEDT();
            }

            @Override
            public void sendCMFreeEvent() {
                beginCFBBusyMessageRemovalTimeronEDT();
            }
        };
        monitorDispatcher.addMonitor(monitor);
    }

    private void displayCFBBusyMessageonEDT() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Cancelling first stops a removal scheduled by an earlier free event from taking
                // down the bar that is about to be shown.
                cancelTimer();
                displayDialog();
            }
        });
    }

    private void beginCFBBusyMessageRemovalTimeronEDT() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                startTimer();
            }
        });
    }

    /**
     * Forwards busy and free events along the same paths as the anonymous monitor registered in
     * respondToCMActivity.
     */
    class UpdatingMonitor implements CMMonitor {
        public void sendCMBusyEvent(String message) {
            displayCFBBusyMessageonEDT();
        }

        public void sendCMFreeEvent() {
            beginCFBBusyMessageRemovalTimeronEDT();
        }
    }
}
