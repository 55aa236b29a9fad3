package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An object that notifies {@link ProgressEventListener} objects about changes in progress.
 */
public class ProgressEventBroadcaster implements com.mathworks.cmlink.api.ProgressIndicator {
    private final Collection<ProgressEventListener> fListeners;
    /**
     * Holds the last message and fraction so that a call that changes only one of them keeps the
     * other. It starts as an empty message at 0.
     */
    private final AtomicReference<ProgressState> fCurrentProgressState;

    /**
     * Create a new progress event broadcaster without any immediate listeners.
     */
    public ProgressEventBroadcaster() {
        // A copy-on-write list lets dispatch iterate while a listener adds or removes itself
        // without a ConcurrentModificationException.
        fListeners = new CopyOnWriteArrayList<>();
        fCurrentProgressState = new AtomicReference<>(new ProgressState("", 0));
    }

    /**
     * Add a new listener to this broadcaster
     *
     * @param listener the listener to add
     */
    public synchronized void addListener(ProgressEventListener listener) {
        fListeners.add(listener);
    }

    /**
     * Remove a previously supplied listener from this broadcaster
     *
     * @param listener the listener to remove
     */
    public synchronized void removeListener(ProgressEventListener listener) {
        fListeners.remove(listener);
    }

    /**
     * Remove all listeners from this broadcaster.
     */
    public synchronized void removeAllListeners() {
        fListeners.clear();
    }

    /**
     * Synchronized so one event is delivered to every listener before the next event starts.
     * Listeners are called in the order they were added.
     */
    private synchronized void dispatch(EventDispatcher dispatcher) {
        for (ProgressEventListener listener : fListeners) {
            dispatcher.dispatch(listener);
        }
    }

    /**
     * @see com.mathworks.cmlink.api.ProgressIndicator#reset()
     */
    @Override
    public void reset() {
        dispatch(new EventDispatcher() {
            @Override public void dispatch(ProgressEventListener listener) {
                listener.finished();
            }
        });
    }

    /**
     * @see com.mathworks.cmlink.api.ProgressIndicator#setProgress(double)
     */
    @Override
    public void setProgress(double fraction) {
        // The get and set are separate steps, so a message and a fraction set at the same moment
        // from two threads can lose one of the two changes.
        ProgressState currentState = fCurrentProgressState.get();
        final ProgressState progressToSet = new ProgressState(currentState.getMessage(), fraction);
        fCurrentProgressState.set(progressToSet);
        dispatch(new EventDispatcher() {
            @Override public void dispatch(ProgressEventListener listener) {
                listener.progressChanged(progressToSet);
            }
        });
    }

    /**
     * Keeps the current fraction and replaces only the message.
     */
    @Override
    public void setCurrentMessage(String message) {
        ProgressState currentState = fCurrentProgressState.get();
        final ProgressState progressToSet = new ProgressState(message, currentState.getProgress());
        fCurrentProgressState.set(progressToSet);
        dispatch(new EventDispatcher() {
            @Override public void dispatch(ProgressEventListener listener) {
                listener.progressChanged(progressToSet);
            }
        });
    }

    private interface EventDispatcher {
        void dispatch(ProgressEventListener listener);
    }
}
