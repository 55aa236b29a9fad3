package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

/**
 * An object that listens to {@link ProgressEventBroadcaster} instances.
 */
public interface ProgressEventListener {
    /**
     * Called whenever the progress changes
     *
     * @param progress current state of the progress
     */
    void progressChanged(final ProgressState progress);

    /**
     * Called when progress is finished.
     */
    void finished();
}
