package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

/**
 * An object that represents the progress in current progress event. {@link ProgressEventBroadcaster}s and
 * {@link ProgressEventListener}s exchange this object.
 */
public class ProgressState {
    /**
     * Immutable, so one instance can be handed to listeners on several threads.
     */
    private final String fMessage;
    /**
     * A fraction of the work done. Listeners treat values below 0 as no progress to show.
     */
    private final double fProgress;

    public ProgressState(String message, double progress) {
        fMessage = message;
        fProgress = progress;
    }

    /**
     * @return human readable message to describe the progress that has been made.
     */
    public String getMessage() {
        return fMessage;
    }

    /**
     * @return the fraction of work given by this progress state that has been done
     */
    public double getProgress() {
        return fProgress;
    }
}
