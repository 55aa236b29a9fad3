/*
 * Turns CM busy and free events into Swing updates that subclasses supply as Runnables. Each
 * Runnable is passed to an UpdateExecutor built over the connection manager's executor service.
 * The resulting task then blocks in invokeAndWait until the Swing thread has run it, so the GUI
 * work never runs on the thread that sent the event.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.toolbox.shared.computils.threads.UpdateExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public abstract class GUIUpdatingCMMonitor
  implements CMMonitor
{
  private final Executor fCMEventGUIUpdateExecutor = new UpdateExecutor(SCAdapterConnectionManager.getInstance().getExecutorService());

  protected abstract Runnable getCMBusyEventRunnableForSwingThread(String message);

  protected abstract Runnable getCMFreeEventRunnableForSwingThread();

  public void sendCMBusyEvent(String message)
  {
    executeInGUIUpdateExecutor(getCMBusyEventRunnableForSwingThread(message));
  }

  public void sendCMFreeEvent()
  {
    executeInGUIUpdateExecutor(getCMFreeEventRunnableForSwingThread());
  }

  private void executeInGUIUpdateExecutor(final Runnable runnable) {
    // A subclass can return null to ignore an event, and then nothing is queued.
    if (runnable == null) {
      return;
    }

    this.fCMEventGUIUpdateExecutor.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          // Interruption, or an exception thrown by the subclass's Runnable, is reported to the
          // exception handler rather than propagated.
          SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException|InvocationTargetException e) {
          SCExceptionHandler.handle(e);
        }
      }
    });
  }
}
