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

/**
 * Shows a busy message bar inside the shared progress bar while source control work runs, and
 * removes it one second after the work ends.
 */
final class ActionStatusDisplay {
    private Timer fProgressBarRemovalDelayTimer;
    private JComponent fMessageBarBox;

    void initialize() {
        final SCAdapterConnectionManager fManager = SCAdapterConnectionManager.getInstance();
        MLApplicationInteractor applicationInteractor = fManager.getApplicationInteractor();

        SCInfoBar bar = new SCInfoBar(applicationInteractor);

        fMessageBarBox = new MJPanel();
        fMessageBarBox.setName("SCMessageBar");
        fMessageBarBox.add(bar.getComponent(), 0);
        fMessageBarBox.setLayout(new BoxLayout(fMessageBarBox, BoxLayout.Y_AXIS));

        respondToCMActivity(applicationInteractor.getCMMonitorDispatcher());

        // Delay in milliseconds before the message bar is removed after a free event, so short
        // gaps between busy events do not make the bar flicker.
        final int delay = 1000;

        ActionListener listener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Stops the timer so the removal runs once per free event rather than repeating
                // every second.
                cancelTimer();
                fManager.getProgressBar().removeComponent(fMessageBarBox);
            }
        };
        // Must be created before any free event reaches startTimer, or restart would be called on
        // a null field.
        fProgressBarRemovalDelayTimer = new Timer(delay, listener);
    }

    void displayDialog() {
        // Called again on every busy event; the bar is injected each time and then revalidated and
        // repainted so it shows at once.
        SCAdapterConnectionManager.getInstance().getProgressBar().injectComponent(fMessageBarBox);
        fMessageBarBox.revalidate();
        fMessageBarBox.repaint();
    }

    private void startTimer() {
        // restart resets the delay, so a later free event pushes removal back a full second.
        fProgressBarRemovalDelayTimer.restart();
    }

    void cancelTimer() {
        fProgressBarRemovalDelayTimer.stop();
    }

    void respondToCMActivity(CMMonitorDispatcher dispatcher) {
        dispatcher.addMonitor(new UpdatingMonitor());
    }

    class UpdatingMonitor implements CMMonitor {
        public void sendCMBusyEvent(String message) {
            // The monitor may be called off the Swing thread, so all display work is handed to the
            // event dispatch thread.
            displayCFBBusyMessageonEDT();
        }

        public void sendCMFreeEvent() {
            beginCFBBusyMessageRemovalTimeronEDT();
        }
    }

    private void displayCFBBusyMessageonEDT() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Cancels a pending removal so a busy event that arrives within the delay keeps
                // the bar visible.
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
}
