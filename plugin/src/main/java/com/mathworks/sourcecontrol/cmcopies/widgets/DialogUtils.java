package com.mathworks.sourcecontrol.cmcopies.widgets;

import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Static helpers for choosing dialog parents and sizing windows; not instantiable.
 */
public class DialogUtils
{
    /**
     * Volatile so a frame set on one thread is seen by callers on any other thread, including the
     * Swing thread.
     */
    private static volatile JFrame sParentFrame = null;

    private DialogUtils()
    {
    }

    /**
     * Passing null clears the override and falls back to the desktop lookup.
     */
    public static void setDefaultParentFrame(final JFrame parentFrame)
    {
        sParentFrame = parentFrame;
    }

    /**
     * Returns the component to be used as the parent for dialogs. The user-specified parent
     * frame is preferred; otherwise the desktop main frame is looked up on the Swing thread.
     * @return the parent component, or null if none is available.
     */
    public static Component getDefaultParentComponent()
    {
        // First check for a user-specified parent frame
        if (sParentFrame != null)
            return sParentFrame;
        // Do we currently have an EDT (Swing) thread
        if (SwingUtilities.isEventDispatchThread())
        {
            return getParentComponent();
        }
        else
        {
            // Use invokeAndWait and return the result
            final AtomicReference<Component> parentComponentRef = new AtomicReference<>(null);
            // Off the Swing thread the desktop lookup runs on the Swing thread, and this thread
            // blocks until it finishes.
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parentComponentRef.set(getParentComponent());
                    }
                });
            }
            catch (final InterruptedException | InvocationTargetException ex)
            {
                // On interruption or failure the error is reported and null is returned, so
                // callers must accept a null parent.
                SCExceptionHandler.handle(ex);
            }
            return parentComponentRef.get();
        }
    }

    private static Component getParentComponent()
    {
        // Use the desktop main frame if there is a desktop; otherwise return null
        // (which indicates to Swing that the top level frame is to be used).
        return null != MatlabDesktopServices.getDesktop() ? MatlabDesktopServices.getDesktop().getMainFrame() : null;
    }

    /**
     * Determines the preferred size for the supplied <code>window</code>: its calculated
     * preferred size, capped at 2/3 of the screen height and 2/3 of the screen width.
     *
     * @param window
     *            The window whose preferred size is to be calculated.
     * @return The calculated preferred size of the supplied <code>window</code>.
     */
    public static Dimension calculatePreferredSize(final Window window)
    {
        // getPreferredSize supplies the instance that is capped and returned.
        final Dimension windowPreferredSize = window.getPreferredSize();

        // Only the default screen is used, even when the window is shown on another monitor.
        final DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDisplayMode();

        // Integer arithmetic with the multiply first: a 1080-pixel-high screen gives 2 * 1080 / 3
        // = 720.
        final int maxHeight = 2 * displayMode.getHeight() / 3;
        // Only shrinks; a window smaller than the cap keeps its own preferred size.
        windowPreferredSize.height = Math.min(maxHeight, windowPreferredSize.height);

        final int maxWidth = 2 * displayMode.getWidth() / 3;
        windowPreferredSize.width = Math.min(maxWidth, windowPreferredSize.width);

        return windowPreferredSize;
    }
}
