/*
 * Shows the latest message from a ProgressEventBroadcaster in either a single Swing label or a
 * line-wrapping text area. The constructor picks a TextWidget implementation, registers an inner
 * listener on the broadcaster and clears the text. From then on, every progress or message change
 * hands GUIUpdatingProgressEventListener a Runnable that copies the state's message into the
 * widget on the event dispatch thread, and finished clears it. dispose must be called to detach
 * from the broadcaster.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.progress;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A progress message that will display the current progress message from a {@link ProgressEventBroadcaster}. This
 * must only be used on the GUI thread.
 */
@ThreadCheck(access = OnlyEDT.class)
public class ProgressMessage implements ComponentBuilder {
    /**
     * Typed as TextWidget so the listener code is the same whichever widget the constructor chose.
     */
    private final TextWidget fMessageLabel;
    private final ProgressEventListener fListener;
    private final ProgressEventBroadcaster fProgressEventBroadcaster;

    /**
     * Assembles the message label.
     *
     * @param progressEventBroadcaster the progress source for the ProgressMessage
     * @param substituteTextArea create MJTextArea instead of MJLabel
     * @see ProgressEventBroadcaster
     */
    public ProgressMessage(ProgressEventBroadcaster progressEventBroadcaster, boolean substituteTextArea) {
        // True gives a wrapping text area that suits long messages; false, which the one-argument
        // constructor also uses, gives a plain label.
        if (substituteTextArea) {
            fMessageLabel = new AreaText();
        } else {
            fMessageLabel = new LabelText();
        }
        fListener = new ProgressMessageEventListener();
        fProgressEventBroadcaster = progressEventBroadcaster;
        // Registration happens here, so broadcaster events reach this component until dispose
        // removes the listener.
        fProgressEventBroadcaster.addListener(fListener);

        fMessageLabel.setText("");
    }

    /**
     * Assembles the message label.
     *
     * @param progressEventBroadcaster the progress source for the ProgressMessage
     * @see ProgressEventBroadcaster
     */
    public ProgressMessage(ProgressEventBroadcaster progressEventBroadcaster) {
        this(progressEventBroadcaster, false);
    }

    @Override
    public JComponent getComponent() {
        return fMessageLabel.getComponent();
    }

    /**
     * Only unregisters the listener and leaves the last text showing; updates already queued on
     * the executor may still run.
     */
    public void dispose() {
        fProgressEventBroadcaster.removeListener(fListener);
    }


    private class ProgressMessageEventListener extends GUIUpdatingProgressEventListener {

        @Override
        public Runnable getProgressChangedRunnableForSwingThread(final ProgressState progress) {
            return new Runnable() {
                public void run() {
                    fMessageLabel.setText(progress.getMessage());
                }
            };
        }

        @Override
        public Runnable getResetRunnableForSwingThread() {
            return new Runnable() {
                public void run() {
                    fMessageLabel.setText("");
                }
            };
        }
    }

    private interface TextWidget {
        void setText(String s);
        JComponent getComponent();
    }

    private static class LabelText implements TextWidget {
        private final JLabel fLabel;
        LabelText() {
            fLabel = new MJLabel();
            fLabel.setName("MessageLabel");
            fLabel.setOpaque(false);
        }
        @Override
        public void setText(String s) {
            fLabel.setText(s);
        }
        @Override
        public JComponent getComponent() {
            return fLabel;
        }
    }

    private static class AreaText implements TextWidget {
        private final JTextArea fTextArea;
        AreaText() {
            fTextArea = new MJTextArea();
            // Since word wrapping is off, long text such as a file path breaks at any character
            // rather than only between words.
            fTextArea.setLineWrap(true);
            fTextArea.setWrapStyleWord(false);
        }
        @Override
        public void setText(String s) {
            fTextArea.setText(s);
        }
        @Override
        public JComponent getComponent() {
            return fTextArea;
        }
    }

}
