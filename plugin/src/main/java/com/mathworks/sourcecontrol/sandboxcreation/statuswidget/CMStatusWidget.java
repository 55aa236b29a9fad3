/*
 * Switches one panel between the scrollable source-control controls and the progress status bar,
 * depending on whether source control is busy. A monitor registered on the monitor dispatcher
 * swaps the single centre child: a busy event shows the CMStatusBar, and a free event shows the
 * CMControlWidget again. dispose unregisters this monitor and disposes both children.
 */
package com.mathworks.sourcecontrol.sandboxcreation.statuswidget;

import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.cmcopies.GUIUpdatingCMMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public class CMStatusWidget extends MJPanel {
    private final CMStatusBar fProgressPanel;
    private final CMControlWidget fCMControlWidget;
    private final JComponent fCMControlContainer;
    private CMMonitorDispatcher fDispatcher;
    private GUIUpdatingCMMonitor fMonitor;
    
    public CMStatusWidget(MLApplicationInteractor interactor, EventBroadcastingCMInteractor cmInteractor){
        setLayout( new BorderLayout());
        fCMControlWidget = new CMControlWidget(interactor,cmInteractor);
        // A horizontal scrollbar is never shown; a vertical one appears only when the stacked
        // controls are taller than the view.
        fCMControlContainer = new MJScrollPane( fCMControlWidget,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fCMControlContainer.setBorder( null);
        fProgressPanel = new CMStatusBar( interactor);
        
        // Until the first busy event arrives, only the controls are shown; the status bar is built
        // but not added.
        respondToCMActivity( interactor.getCMMonitorDispatcher());
        add( fCMControlContainer , BorderLayout.CENTER);
    }   
    
    public void dispose() {
        fDispatcher.removeMonitor( fMonitor);
        fProgressPanel.dispose();
        fCMControlWidget.dispose();
    }
    
    private void respondToCMActivity( CMMonitorDispatcher dispatcher) {
        fDispatcher = dispatcher;
        fMonitor = new GUIUpdatingCMMonitor() {
            public Runnable getCMBusyEventRunnableForSwingThread( final String taskString) {
                return new Runnable() {
                  public void run() {
                    // removeAll before add keeps exactly one child in the centre. revalidate and
                    // repaint are needed because changing the children does not by itself lay out
                    // or redraw the panel.
                    removeAll();
                    add( fProgressPanel.getComponent(), BorderLayout.CENTER);
                    revalidate();
                    repaint();
                  }
                };
            }

            public Runnable getCMFreeEventRunnableForSwingThread() {
                return new Runnable() {
                    public void run() {
                        removeAll();
                        add( fCMControlContainer, BorderLayout.CENTER);
                        revalidate();
                        repaint();
                    }
                };
            }

        };
        dispatcher.addMonitor( fMonitor);
    }
    
}
