/*
 * Shows a small left-aligned bar with a task label, a busy indicator and a cancel link, kept in
 * step with source control busy and free events. The constructor builds the widgets, lays them
 * out, then registers a monitor with the dispatcher. Monitor events can arrive on any thread, so
 * each one is moved onto the Swing event thread before it touches a widget. Clicking cancel
 * switches the link to a cancelling text and runs the terminator on the shared executor, so the
 * event thread is not blocked. dispose unregisters the monitor and must run once the bar is no
 * longer shown.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.cmlink.util.adapter.TriggerableTerminator;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.toolbox.shared.computils.widgets.DisposableBusyAffordance;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;
import com.mathworks.widgets.HyperlinkTextLabel;
import com.mathworks.widgets.tooltip.TooltipUtils;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class SCInfoBar
        implements ComponentBuilder, Disposable
{
    private final JComponent fRootComponent;
    private final DisposableBusyAffordance fBusyAffordance;
    private final HyperlinkTextLabel fCancelButton;
    private final MJLabel fBusyLabel;
    /**
     * Taken from the application interactor; only the cancel handler uses it.
     */
    private final TriggerableTerminator fTerminator;
    private final String fProcessingText = CFBSCResources.getString("explorer.processing.notification");
    /**
     * Set only by setupBusyAffordance, which the constructor always calls, so dispose finds both
     * fields non-null.
     */
    private CMMonitorDispatcher fDispatcher;
    private CMMonitor fMonitor;

    public SCInfoBar(MLApplicationInteractor applicationInteractor)
    {
        fBusyAffordance = new DisposableBusyAffordance();
        fBusyAffordance.getComponent().setName("BusyAffordance");
        fBusyLabel = new MJLabel("");
        fBusyLabel.setName("BusyTaskDescription");

        fTerminator = applicationInteractor.getTriggerableTerminator();
        fCancelButton = new HyperlinkTextLabel(getCancelLabel(),
                new HyperlinkTextLabel.HyperlinkHandler()
                {
                    @Override
                    public void processHyperlink(final String data)
                    {
                        // The label changes first, on the event thread; the terminate request is
                        // then queued so a slow stop does not freeze the UI.
                        showStopping();
                        CMExecutorService.getExecutor().execute(new Runnable()
                        {
                            public void run()
                            {
                                fTerminator.terminate();
                            }
                        });
                    }
                });
        fCancelButton.getComponent().setName("CancelLink");
        // Layout runs after all three widgets exist because it adds them; the monitor is
        // registered after fRootComponent is assigned because its callbacks add to and remove from
        // getComponent().
        fRootComponent = layoutWidgets();
        setupBusyAffordance(applicationInteractor.getCMMonitorDispatcher());
    }

    @Override
    public JComponent getComponent()
    {
        return fRootComponent;
    }

    /**
     * Removes the monitor added to the dispatcher and disposes the busy indicator.
     */
    @Override
    public void dispose() 
    {
        // Unregistering first stops further events from queuing updates to a busy indicator that
        // is about to be disposed.
        fDispatcher.removeMonitor(fMonitor);
        fBusyAffordance.dispose();
    }

    public void reset()
    {
        // Restores the clickable label after showStopping replaced it; each busy event calls this.
        fCancelButton.setText(getCancelLabel());
    }

    private void showStopping()
    {
        fCancelButton.setText(getCancellingLabel());
    }

    private JPanel layoutWidgets()
    {
        JPanel panel = new MJPanel();
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 2);
        panel.setLayout(layout);
        panel.add(fBusyLabel);
        panel.add(fBusyAffordance.getComponent());
        panel.add(fCancelButton.getComponent());
        panel.setBackground(TooltipUtils.getTooltipBackground());
        
        return panel;
    }

    private static String getCancelLabel()
    {
        // The anchor makes the label render the text as a link whose click reaches the handler set
        // in the constructor.
        return "<a href=\"foo\">" + CFBSCResources.getString("ui.button.cancel") + "</a>";
    }

    private static String getCancellingLabel()
    {
        return CFBSCResources.getString("ui.button.cancelling");
    }

    private void setupBusyAffordance(CMMonitorDispatcher dispatcher)
    {
        fDispatcher = dispatcher;
        fMonitor = new CMMonitor()
        {
            @Override
            public void sendCMBusyEvent(String message)
            {
                // Swing widgets must only be changed on the event thread, and the dispatcher may
                // call from a worker thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        fBusyAffordance.start();
                        // Puts back the link that the free event removed; Swing's add first
                        // detaches a component that is already a child, so repeated busy events
                        // don't duplicate it.
                        getComponent().add(fCancelButton.getComponent());
                        // A link left showing the cancelling text from an earlier task becomes
                        // clickable again.
                        reset();
                        fBusyLabel.setText(fProcessingText);
                    }
                });
            }
    
            @Override
            public void sendCMFreeEvent()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Work has ended: the busy indicator stops, the label clears and the
                        // cancel link goes.
                        fBusyAffordance.stop();
                        fBusyLabel.setText("");
                        getComponent().remove(fCancelButton.getComponent());
                        // Removing a child does not reflow the panel by itself; revalidate
                        // recomputes the layout and repaint clears the old link's pixels.
                        getComponent().revalidate();
                        getComponent().repaint();
                    }
                });
            }
        };
        // Registration comes last, once fMonitor is set, so dispose can later remove the same
        // instance.
        dispatcher.addMonitor(fMonitor);
    }
}
