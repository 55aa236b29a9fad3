/*
 * Runs a task on the Swing event thread and waits for it. The task runs directly when the caller
 * is already on that thread, avoiding the deadlock invokeAndWait would cause there; otherwise it
 * goes through invokeAndWait.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.util.Log;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class ThreadUtils
{
    public static void invokeOnEDTSynchronously(final Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
            return;
        }

        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    runnable.run();
                }
            });
        }
        catch (InterruptedException argE)
        {
            // Restores the interrupt flag for callers; the task may not have run.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException argE)
        {
            Log.logException(argE);
        }
    }
}
