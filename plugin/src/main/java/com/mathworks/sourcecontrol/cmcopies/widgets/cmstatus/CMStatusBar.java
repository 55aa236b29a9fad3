/*
 * Builds a status area whose busy label, busy indicator and cancel button follow the CM monitor
 * dispatcher's busy and free events. The constructor creates the progress message, progress
 * indicator, busy affordance, busy label and cancel button, lays them out in three rows with
 * GroupLayout, then registers a monitor on the dispatcher. A busy event starts the affordance,
 * shows the task name and the cancel button; a free event stops the affordance, clears the label
 * and hides the button. dispose unregisters that monitor and disposes the busy and progress
 * widgets.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.cmcopies.GUIUpdatingCMMonitor;
import com.mathworks.sourcecontrol.cmcopies.widgets.buttons.CancelButton;
import com.mathworks.sourcecontrol.cmcopies.widgets.progress.ProgressIndicator;
import com.mathworks.sourcecontrol.cmcopies.widgets.progress.ProgressMessage;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.widgets.DisposableBusyAffordance;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Encapsulation of a CM status bar layout.
 * 
 * It contains a busy label on top, a row with a busy indicator, a progress indicator
 * and a cancel button, and a progress message at the bottom.
 */
@ThreadCheck(access = OnlyEDT.class)
public class CMStatusBar implements ComponentBuilder, Disposable
{
    private final JComponent fRootComponent; 
    private final DisposableBusyAffordance fBusyAffordance;
    private final CancelButton fCancelButton;
    private final MJLabel fBusyLabel;
    private final ProgressIndicator fProgressIndicator;
    private final ProgressMessage fProgressMessage;
    /**
     * Kept from setupBusyAffordance so dispose removes the same monitor from the same dispatcher.
     */
    private CMMonitorDispatcher fDispatcher;
    private GUIUpdatingCMMonitor fMonitor;
    
    public CMStatusBar(MLApplicationInteractor appInteractor) {
        fProgressMessage = new ProgressMessage(appInteractor.getProgressEventBroadcaster(), true);
        // Unlike the progress message, the indicator takes its broadcaster from the connection
        // manager's application interactor rather than from appInteractor.
        fProgressIndicator = new ProgressIndicator(
                SCAdapterConnectionManager.getInstance().getApplicationInteractor().getProgressEventBroadcaster());
        fProgressIndicator.getComponent().setVisible(false);
        fBusyAffordance = new DisposableBusyAffordance();
        fBusyLabel = new MJLabel("");
        fBusyLabel.setOpaque(false);
        fCancelButton = new CancelButton(appInteractor.getTriggerableTerminator());
        // Layout runs after every widget exists, because layoutWidgets reads all five widget
        // fields.
        fRootComponent = layoutWidgets();
        fRootComponent.setOpaque(false);
        setupBusyAffordance(appInteractor.getCMMonitorDispatcher());
    }

    @Override
    public JComponent getComponent()
    {
        return fRootComponent;
    }
    
    /**
     * Removes the monitor added to the dispatcher and disposes the busy indicator and the progress
     * widgets.
     */
    public void dispose()
    {
        // Unregistering first stops new busy and free events from reaching this bar before its
        // widgets are disposed.
        fDispatcher.removeMonitor(fMonitor);
        fBusyAffordance.dispose();
        fProgressIndicator.dispose();
        fProgressMessage.dispose();
    }
    
    private JPanel layoutWidgets()
    {
        /*
        +-------------------------------------------------------------+
        | Busy label                                                  |
        +----------------+--------------------------+-----------------+
        | Busy indicator | Progress indicator       | Cancel button   |
        +----------------+--------------------------+-----------------+
        | Progress message                                            |
        +-------------------------------------------------------------+
        */
        JPanel panel = new MJPanel();
        final GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Horizontally the label and message span the full width; the middle row is the busy
        // indicator at its fixed preferred size, the progress indicator taking any spare width,
        // then the cancel button.
        layout.setHorizontalGroup(
                // CHECKSTYLE:OFF
                layout.createParallelGroup()
                .addComponent(fBusyLabel, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(fBusyAffordance.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(fProgressIndicator.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        .addComponent(fCancelButton.getComponent()))
                .addComponent(fProgressMessage.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));
        // Vertically the three rows stack, and the middle row's widgets are centered on each other
        // at their preferred heights.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addComponent(fBusyLabel)
                .addGroup(layout.
                        createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(fBusyAffordance.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(fProgressIndicator.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(fCancelButton.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(fProgressMessage.getComponent()));
                // CHECKSTYLE:ON
        return panel;
    }
    
    private void setupBusyAffordance(final CMMonitorDispatcher dispatcher)
    {
        fDispatcher = dispatcher;
        fMonitor = new GUIUpdatingCMMonitor()
        {
            @Override
            public Runnable getCMBusyEventRunnableForSwingThread(final String taskString)
            {
                return new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // reset restores the stop label after an earlier stopping state, and
                        // setUsable(true) then enables and shows the button.
                        fBusyAffordance.start();
                        fCancelButton.reset();
                        
                        // A null task name gives an empty label; otherwise a colon is appended, so
                        // "Updating" becomes "Updating:".
                        final String text = (taskString == null ? "" : taskString + ":" );
                        fBusyLabel.setText(text);
                        fCancelButton.setUsable(true);
                    }
                };
            }
            
            @Override
            public Runnable getCMFreeEventRunnableForSwingThread()
            {
                return new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // reset clears any stopping label so the next busy event starts fresh, and
                        // setUsable(false) disables and hides the button.
                        fBusyAffordance.stop();
                        fCancelButton.reset();
                        fBusyLabel.setText("");
                        fCancelButton.setUsable(false);
                    }
                };
            }
        };
        // Registered only after fMonitor is assigned, so dispose always removes exactly this
        // monitor.
        dispatcher.addMonitor(fMonitor);
    }
}
