/*
 * Base for project buttons: the constructor builds a platform-adjusted MJButton whose text is
 * looked up from a message id and wires its click to run the subclass's clickAction on the
 * connection manager's executor, off the Swing thread. Subclasses supply clickAction and
 * getToolTip and call initializeToolTip themselves once their own state is set, as CancelButton
 * does. setUsable enables and shows the button together, or disables and hides it together.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.buttons;

import com.mathworks.mwswing.MJButton;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class AbstractProjectButton implements ProjectButton
{
    protected final JButton fButton;

    @ThreadCheck(access = OnlyEDT.class)
    public AbstractProjectButton(final String buttonMessageId)
    {
        final String label = CFBSCResources.getString(buttonMessageId);
        fButton = createButton();
        fButton.setText(label);
        // The message id also becomes the component name, which stays the same whatever the
        // localized label text is.
        fButton.setName(buttonMessageId);

        addActionListener();
    }

    /**
     * Not called by this constructor, because getToolTip belongs to the subclass; subclasses call
     * it after their own fields are set. A null tip leaves any existing tool tip text as it is.
     */
    @ThreadCheck(access = OnlyEDT.class)
    protected void initializeToolTip()
    {
        final String toolTip = getToolTip();
        if(toolTip != null)
            fButton.setToolTipText(toolTip);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private static JButton createButton()
    {
        final MJButton button = new MJButton();
        fixBorder(button);
        return button;
    }

    /**
     * Windows classic appearance gets an opaque button and other Windows appearances a transparent
     * one; on other platforms the opacity is left as the button set it.
     */
    public static void fixBorder(final JButton button)
    {
        if (PlatformInfo.isWindowsClassicAppearance())
        {
            button.setOpaque(true);
        }
        else if (PlatformInfo.isWindows())
        {
            button.setOpaque(false);
        }
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void addActionListener()
    {
        fButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ae)
            {
                runInProjectExecutor(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clickAction();
                    }
                });

            }
        });
    }

    /**
     * Hands the runnable to the shared executor and returns a latch that counts down once it
     * finishes, normally or by exception, so a caller can await completion; the click handler
     * ignores the latch.
     */
    protected static CountDownLatch runInProjectExecutor(final Runnable runnable)
    {
        final CountDownLatch completionLatch = new CountDownLatch(1);
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    runnable.run();
                }
                finally
                {
                    completionLatch.countDown();
                }
            }
        });
        return completionLatch;
    }
    
    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public JComponent getComponent()
    {
        return fButton;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void setUsable(final boolean usable)
    {
        fButton.setEnabled(usable);
        fButton.setVisible(usable);
    }

    /**
     * Execute the actions associated with this button.
     */
    protected abstract void clickAction();
}
