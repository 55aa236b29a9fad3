/*
 * Shows either the source control action controls or a progress bar in the centre of one panel,
 * and swaps between them as the dispatcher reports the source control system busy or free. The
 * controls sit in a scroll pane that only scrolls vertically. The monitor registered at
 * construction holds the swap logic, and dispose must be called to unregister it and release both
 * child widgets.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus;

import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.cmcopies.GUIUpdatingCMMonitor;
import com.mathworks.sourcecontrol.cmcopies.widgets.buttons.ProjectButton;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public class CMStatusWidget extends MJPanel {
    private final CMStatusBar fProgressPanel;
    private final CMControlWidget fCMControlWidget;
    private final JComponent fCMControlContainer;
    /**
     * Kept alongside fMonitor so that dispose unregisters from the same dispatcher it registered
     * with.
     */
    private CMMonitorDispatcher fDispatcher;
    private GUIUpdatingCMMonitor fMonitor;

    public CMStatusWidget(MLApplicationInteractor cmInteractor,
                          EventBroadcastingCMInteractor eventBroadcastingInteractor,
                          Collection<ProjectButton> cmButtonFactories) {
        setLayout(new BorderLayout());
        fCMControlWidget = new CMControlWidget(cmInteractor,
                                               eventBroadcastingInteractor,
                                               cmButtonFactories);
        fCMControlContainer = new MJScrollPane(fCMControlWidget, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fCMControlContainer.setBorder(null);
        fProgressPanel = new CMStatusBar(cmInteractor);
        // The monitor is registered before the scroll pane is added; dispose removes it.
        respondToCMActivity(cmInteractor.getCMMonitorDispatcher());
        add(fCMControlContainer, BorderLayout.CENTER);
    }

    public void dispose() {
        // Unregistering first means no later busy or free event swaps in a child widget that is
        // about to be disposed.
        fDispatcher.removeMonitor(fMonitor);
        fProgressPanel.dispose();
        fCMControlWidget.dispose();
    }

    private void respondToCMActivity(CMMonitorDispatcher cmMonitorDispatcher) {
        fDispatcher = cmMonitorDispatcher;
        fMonitor = new GUIUpdatingCMMonitor() {
            // On a busy event everything is replaced by the progress bar, so after removeAll only
            // one child ever occupies CENTER; the source argument is ignored.
            public Runnable getCMBusyEventRunnableForSwingThread(String source) {
                return new Runnable() {
                    public void run() {
                        removeAll();
                        add(fProgressPanel.getComponent(), BorderLayout.CENTER);
                        // Revalidate and repaint are needed because Swing does not lay out or
                        // redraw a shown container after add or remove.
                        revalidate();
                        repaint();
                    }
                };
            }

            // On a free event the scroll pane of controls goes back in place of the progress bar,
            // the mirror of the busy runnable.
            public Runnable getCMFreeEventRunnableForSwingThread() {
                return new Runnable() {
                    public void run() {
                        removeAll();
                        add(fCMControlContainer, BorderLayout.CENTER);
                        revalidate();
                        repaint();
                    }
                };
            }
        };
        cmMonitorDispatcher.addMonitor(fMonitor);
    }
}
