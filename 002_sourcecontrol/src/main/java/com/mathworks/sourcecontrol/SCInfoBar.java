package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.util.adapter.TriggerableTerminator;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.widgets.DisposableBusyAffordance;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;
import com.mathworks.widgets.HyperlinkTextLabel;
import com.mathworks.widgets.tooltip.TooltipUtils;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Banner showing a busy spinner and a Cancel link while a source control task runs.
 */
public final class SCInfoBar implements ComponentBuilder, Disposable
{
    private final JComponent fRootComponent;
    private final DisposableBusyAffordance fBusyAffordance;
    private final HyperlinkTextLabel fCancelButton;
    private final MJLabel fBusyLabel;
    private final TriggerableTerminator fTerminator;
    private final String fProcessingText = CFBSCResources.getString("explorer.processing.notification");

    public SCInfoBar(MLApplicationInteractor interactor)
    {
        fBusyAffordance = new DisposableBusyAffordance();
        fBusyAffordance.getComponent().setName("BusyAffordance");
        fBusyLabel = new MJLabel("");
        fBusyLabel.setName("BusyTaskDescription");

        fTerminator = interactor.getTriggerableTerminator();
        // The link text is HTML, so the href value only makes it clickable; the handler ignores
        // it.
        fCancelButton = new HyperlinkTextLabel(getCancelLabel(), new HyperlinkTextLabel.HyperlinkHandler()
        {
            public void processHyperlink(String text)
            {
                showStopping();
                // Termination runs on the manager's executor so a blocking terminate never freezes
                // the EDT. The label changes to "cancelling" first for immediate feedback.
                SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fTerminator.terminate();
                    }
                });
            }
        });
        fCancelButton.getComponent().setName("CancelLink");

        fRootComponent = layoutWidgets();
        setupBusyAffordance(interactor.getCMMonitorDispatcher());
    }

    @Override
    public JComponent getComponent()
    {
        return fRootComponent;
    }

    public void dispose()
    {
        // Intentionally does nothing.
    }

    public void reset()
    {
        fCancelButton.setText(getCancelLabel());
    }

    private void showStopping()
    {
        fCancelButton.setText(getCancellingLabel());
    }

    private JPanel layoutWidgets()
    {
        JPanel component = new MJPanel();
        component.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        component.add(fBusyLabel);
        component.add(fBusyAffordance.getComponent());
        component.add(fCancelButton.getComponent());

        component.setBackground(TooltipUtils.getTooltipBackground());
        return component;
    }

    private static String getCancelLabel()
    {
        return "<a href=\"foo\">" + CFBSCResources.getString("ui.button.cancel") + "</a>";
    }

    private static String getCancellingLabel()
    {
        return CFBSCResources.getString("ui.button.cancelling");
    }

    private void setupBusyAffordance(CMMonitorDispatcher dispatcher)
    {
        dispatcher.addMonitor(new CMMonitor()
        {
            @Override
            public void sendCMBusyEvent(String currentTaskDescription)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fBusyAffordance.start();
                        // The link is added back on each busy event because the free event removes
                        // it. reset restores the Cancel text after an earlier cancel.
                        getComponent().add(fCancelButton.getComponent());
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
                    @Override
                    public void run()
                    {
                        // Sets the same processing text as on busy; only the link is removed.
                        fBusyLabel.setText(fProcessingText);
                        getComponent().remove(fCancelButton.getComponent());
                    }
                });
            }
        });
    }
}
