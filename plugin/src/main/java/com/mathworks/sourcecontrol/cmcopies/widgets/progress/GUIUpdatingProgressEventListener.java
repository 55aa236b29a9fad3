package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.toolbox.shared.computils.threads.UpdateExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * A {@link ProgressEventListener} that updates the GUI whenever its progress changes. Calling dispatch methods will
 * cause the tasks to run on the event dispatch thread.
 */
public abstract class GUIUpdatingProgressEventListener implements ProgressEventListener {
    /**
     * Hands each widget update off to this executor so the thread reporting progress never blocks
     * waiting on the event dispatch thread.
     */
    private final Executor fUpdateExecutor;

    /**
     * Constructor for subclasses.
     */
    public GUIUpdatingProgressEventListener() {
        fUpdateExecutor = new UpdateExecutor(SCAdapterConnectionManager.getInstance().getExecutorService());
    }

    /**
     * Subclasses should implement this method to return a {@link Runnable} that updates the widget owned by the subclass
     * to reflect the supplied {@link ProgressState}. For example:
     * <code><pre>
     * public Runnable getProgressChangedRunnableForSwingThread(final ProgressState progress)
     * {
     *     return new Runnable(){
     *         public void run()
     *         {
     *             myWidget.setProgress(progress.getProgress());
     *         }
     *     };
     * }
     * </pre></code>
     * <p>
     * Note: returning null will result in the progress update being ignored
     *
     * @param progress the current progress state
     * @return a runnable to update the widget owned by this listener
     */
    protected abstract Runnable getProgressChangedRunnableForSwingThread(ProgressState progress);

    /**
     * Subclasses should implement this method to return a {@link Runnable} that resets the widget owned by the subclass
     * (implementation is much the same as the {@link #getProgressChangedRunnableForSwingThread(ProgressState)} method).
     * <p>
     * Note: returning null will result in the reset being ignored
     *
     * @return a runnable to reset the widget owned by this listener
     */
    public abstract Runnable getResetRunnableForSwingThread();

    /**
     * @see ProgressEventListener#progressChanged(ProgressState)
     */
    @Override
    public void progressChanged(final ProgressState progressState) {
        runInProgressExecutor(getProgressChangedRunnableForSwingThread(progressState));
    }

    /**
     * @see ProgressEventListener#finished()
     */
    @Override
    public void finished() {
        runInProgressExecutor(getResetRunnableForSwingThread());
    }

    private void runInProgressExecutor(final Runnable runnable) {
        // A null runnable means the subclass chose to skip this update, for example to throttle
        // redraws.
        if (runnable == null) {
            return;
        }
        // The wrapper runs on the executor thread. invokeAndWait then blocks that thread until the
        // widget has been updated, so updates submitted through this executor reach the GUI one at
        // a time.
        fUpdateExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // invokeAndWait throws if called on the event dispatch thread itself, so it
                    // must stay inside the executor task and not run directly.
                    SwingUtilities.invokeAndWait(runnable);
                } catch (InterruptedException | InvocationTargetException exception) {
                    // An interrupt or an exception thrown by the widget runnable is passed to the
                    // handler and not rethrown, so later updates still go ahead.
                    SCExceptionHandler.handle(exception);
                }
            }
        });
    }
}
