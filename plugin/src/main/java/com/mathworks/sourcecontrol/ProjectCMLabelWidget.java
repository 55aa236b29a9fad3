/*
 * Shows text from a source control adapter in a read-only, transparent text area. Text changes are
 * applied later on the Swing event thread.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ProjectCMLabelWidget implements CMLabel, ComponentBuilder {
    private final JTextArea fLabel;

    ProjectCMLabelWidget(final String text) {
        fLabel = new MJTextArea(text);
        // Non-editable and non-opaque so it reads as a label over its container's background.
        fLabel.setEditable(false);
        fLabel.setOpaque(false);
    }

    public JComponent getComponent() {
        return fLabel;
    }

    public void changeText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fLabel.setText(text);
            }
        });
    }
}
