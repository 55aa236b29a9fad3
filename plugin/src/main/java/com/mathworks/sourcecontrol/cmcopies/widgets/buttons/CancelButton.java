/*
 * A stop button that asks a TriggerableTerminator to end the running operation. It starts hidden
 * and disabled; a click relabels it as stopping and disables it, then calls terminate on the
 * connection manager's executor. reset restores the stop label and leaves the button disabled.
 * Label and enabled changes always run on the Swing thread, waiting for it when called from
 * another thread.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.buttons;

import com.mathworks.cmlink.util.adapter.TriggerableTerminator;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class CancelButton extends AbstractProjectButton
{
    private TriggerableTerminator fTerminator;
     
    public CancelButton(final TriggerableTerminator terminator)
    {
        super("ui.button.stop");
        
        fButton.setIcon(CFBSCIcons.getIcon("icon.cancel"));
        fTerminator = terminator;
        
        setUsable(false);
        initializeToolTip();
    }
    
    public void reset()
    {
        setButtonTextAndEnabledState("ui.button.stop", false);
    }
    
    private void showStopping()
    {
        setButtonTextAndEnabledState("ui.button.stopping", false);
    }

    private void setButtonTextAndEnabledState(final String messageId, final boolean enabled)
    {
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                fButton.setEnabled(enabled);
                fButton.setText(CFBSCResources.getString(messageId));
            }
        };
        // clickAction runs on an executor thread, so that path goes through invokeAndWait; on the
        // Swing thread the update runs directly, since invokeAndWait cannot be called from there.
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(runnable);
            }
            catch (final InterruptedException | InvocationTargetException ex)
            {
                SCExceptionHandler.handle(ex);
            }
        }
    }

    @Override
    public String getToolTip()
    {
        return null;
    }

    @Override
    public void clickAction()
    {   
        showStopping();
        // terminate runs as a separate executor task, so this click task returns as soon as the
        // label has changed.
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            @Override
            public void run()
            {
                fTerminator.terminate();
            }
        });
    }
}
