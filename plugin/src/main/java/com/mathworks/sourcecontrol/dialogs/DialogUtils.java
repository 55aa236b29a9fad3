/*
 * Finds the desktop main frame to use as a dialog parent, always reading it on the Swing event
 * thread.
 */
package com.mathworks.sourcecontrol.dialogs;

import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public class DialogUtils
{
    private DialogUtils()
    {
    }

    /**
     * Off the event thread the lookup runs through invokeAndWait and blocks until it is done; if
     * it is interrupted or throws, the error is handled and the result stays null.
     */
    public static Component getParentComponent()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            final AtomicReference<Component> parentComponentRef = new AtomicReference<>(null);
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parentComponentRef.set(getDesktopComponent());
                    }
                });
            }
            catch (InterruptedException | InvocationTargetException e)
            {
                SCExceptionHandler.handle(e);
            }

            return parentComponentRef.get();
        }

        return getDesktopComponent();
    }

    private static Component getDesktopComponent()
    {
        // Gives null when no desktop is available, so callers can receive a null parent.
        return MatlabDesktopServices.getDesktop() != null ? MatlabDesktopServices.getDesktop().getMainFrame() : null;
    }
}
