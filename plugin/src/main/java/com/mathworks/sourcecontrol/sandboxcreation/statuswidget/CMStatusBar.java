/*
 * Shows progress while a source-control task runs: a task label on top, a busy indicator beside a
 * cancel button, and a progress message below, arranged with GroupLayout. The constructor
 * registers a monitor on the interactor's monitor dispatcher. Its busy runnable starts the
 * indicator, names the task and enables cancelling, and its free runnable undoes all three. The
 * class is marked as EDT-only, and its runnables change Swing components directly. dispose
 * unregisters that monitor and disposes the indicator and progress message.
 */
package com.mathworks.sourcecontrol.sandboxcreation.statuswidget;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.cmcopies.widgets.buttons.CancelButton;
import com.mathworks.sourcecontrol.cmcopies.GUIUpdatingCMMonitor;
import com.mathworks.sourcecontrol.cmcopies.widgets.progress.ProgressMessage;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.widgets.DisposableBusyAffordance;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

@ThreadCheck( access = OnlyEDT.class )
public class CMStatusBar implements ComponentBuilder, Disposable {
    private final JComponent fRootComponent;
    private final DisposableBusyAffordance fBusyAffordance;
    private final CancelButton fCancelButton;
    private final MJLabel fBusyLabel;
    private final ProgressMessage fProgressMessage;
    private CMMonitorDispatcher fDispatcher;
    private GUIUpdatingCMMonitor fMonitor;
    
    public CMStatusBar( MLApplicationInteractor interactor) {
        fProgressMessage=new ProgressMessage(interactor.getProgressEventBroadcaster());
        fBusyAffordance = new DisposableBusyAffordance();
        fBusyLabel = new MJLabel("");
        fBusyLabel.setOpaque(false);
        fCancelButton = new CancelButton(interactor.getTriggerableTerminator());
        // The monitor is registered last, only after every widget its runnables update has been
        // created.
        fRootComponent = layoutWidgets();
        fRootComponent.setOpaque(false);
        setupBusyAffordance( interactor.getCMMonitorDispatcher());
    }

    @Override
    public JComponent getComponent() {
        return fRootComponent;
    }

    /**
     * Removes the monitor added to the dispatcher and disposes the busy indicator and the progress
     * message.
     */
    public void dispose() {
        // The constructor always sets fDispatcher and fMonitor, so they are non-null here.
        fDispatcher.removeMonitor( fMonitor);
        fBusyAffordance.dispose();
        fProgressMessage.dispose();
    }

    private JPanel layoutWidgets() {
        final JPanel panel = new MJPanel();
        final GroupLayout layout = new GroupLayout( panel );
        panel.setLayout( layout);
        layout.setAutoCreateGaps( true);
        layout.setAutoCreateContainerGaps( true);
        // Horizontally, the label and progress message may shrink to zero or stretch without
        // limit, while the indicator and cancel button sit side by side at their preferred sizes.
        layout.setHorizontalGroup( layout.createParallelGroup().addComponent( fBusyLabel, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                .addGroup( layout.createSequentialGroup().addComponent( fBusyAffordance.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE).addComponent( fCancelButton.getComponent()))
                .addComponent( fProgressMessage.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));
        // Vertically, the label, then the indicator-and-button row centred on one line, then the
        // progress message follow one another from top to bottom.
        layout.setVerticalGroup( layout.createSequentialGroup()
                .addComponent( fBusyLabel)
                .addGroup( layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent( fBusyAffordance.getComponent(), GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE).addComponent( fCancelButton.getComponent(), GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE))
                .addComponent( fProgressMessage.getComponent()));
        return panel;
    }
    
    private void setupBusyAffordance( CMMonitorDispatcher dispatcher) {
        fDispatcher = dispatcher;
        fMonitor = new GUIUpdatingCMMonitor() {
            public Runnable getCMFreeEventRunnableForSwingThread() {
                return new Runnable() {
                    public void run() {
                        fBusyAffordance.stop();
                        fCancelButton.reset();
                        fBusyLabel.setText("");
                        fCancelButton.setUsable( false);
                    }
                };
            }

            public Runnable getCMBusyEventRunnableForSwingThread( final String taskString) {
                return new Runnable() {
                    public void run() {
                        fBusyAffordance.start();
                        fCancelButton.reset();
                        String labelText =  "" ;
                        // A null task name leaves the label empty; otherwise a colon is appended,
                        // so "Update" shows as "Update:".
                        if (taskString!=null) {
                            labelText=taskString +":";
                        }
                        fBusyLabel.setText( labelText);
                        fCancelButton.setUsable( true);
                    }
                };
            }
        };
        // Registration lasts until dispose removes this same monitor.
        dispatcher.addMonitor( fMonitor);
    }
}
