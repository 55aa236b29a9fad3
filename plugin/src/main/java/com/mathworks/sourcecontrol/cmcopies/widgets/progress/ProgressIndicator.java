package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

import com.mathworks.mwswing.MJProgressBar;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * A simple progress indicator component that displays the progress given by a {@link ProgressEventBroadcaster}.
 * This must only be used on the GUI thread.
 */
@ThreadCheck(access = OnlyEDT.class)
public class ProgressIndicator implements ComponentBuilder {
    private final JProgressBar fJProgressBar;
    private final ProgressEventBroadcaster fProgressEventBroadcaster;
    private final ProgressEventListener fListener;
    /**
     * The bar runs from 0 to 100, so a fraction of 0.37 shows as the value 37.
     */
    private static final int DIVISIONS = 100;

    /**
     * Creates the progress bar.
     *
     * @param progressEventBroadcaster the progress source for the ProgressIndicator
     * @see ProgressEventBroadcaster
     */
    public ProgressIndicator(ProgressEventBroadcaster progressEventBroadcaster) {
        fJProgressBar = new MJProgressBar(0, DIVISIONS);
        fListener = new ProgressBarEventListener();

        fProgressEventBroadcaster = progressEventBroadcaster;
        fProgressEventBroadcaster.addListener(fListener);

        fJProgressBar.setPreferredSize(new Dimension(DIVISIONS, 10));
        // Stays hidden until the first non-negative progress arrives.
        fJProgressBar.setVisible(false);
    }

    /**
     * Detaches from the broadcaster so it stops queuing updates for this bar. An update already
     * queued may still run.
     */
    public void dispose() {
        fProgressEventBroadcaster.removeListener(fListener);
        fJProgressBar.setVisible(false);
    }

    @Override
    public JComponent getComponent() {
        return fJProgressBar;
    }

    private class ProgressBarEventListener extends GUIUpdatingProgressEventListener {
        private double fPreviousProgress = 0.0;

        @Override
        public Runnable getProgressChangedRunnableForSwingThread(final ProgressState progressState) {
            final double progress = progressState.getProgress();
            // Skips redraws for rises under one bar division since the last drawn value. Going
            // from 0.305 to 0.309 gives 0.4 < 1, so it is skipped; small steps add up until they
            // make a whole division. A drop in progress is always drawn.
            final double step = (progress - fPreviousProgress)*DIVISIONS;
            if (step >= 0 && step < 1) {
                return null;
            }
            fPreviousProgress = progress;
            return new Runnable() {
                public void run() {
                    // A negative fraction hides the bar and zeroes it instead of showing a value.
                    if (progress < 0) {
                        fJProgressBar.setVisible(false);
                        fJProgressBar.setValue(0);
                    } else {
                        // Truncates toward zero: 0.999 gives 99.
                        int setTo = (int)(DIVISIONS * progress);
                        if (!fJProgressBar.isVisible()) {
                            fJProgressBar.setVisible(true);
                        }

                        fJProgressBar.setValue(setTo);
                    }
                }
            };
        }

        @Override
        public Runnable getResetRunnableForSwingThread() {
            // The next run is measured from the start again.
            fPreviousProgress = 0.0;
            return new Runnable() {
                public void run() {
                    fJProgressBar.setVisible(false);
                }
            };
        }
    }

}
