/*
 * Wraps a read-only, word-wrapping text area that looks like a label, so its text can be selected
 * and copied. The same component is returned for display and updated in place through changeText.
 */
package com.mathworks.sourcecontrol.informationpanel;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class SCLabelWidget implements CMLabel, ComponentBuilder {
    private final JTextArea fLabel;

    public SCLabelWidget(String text) {
        this.fLabel = createSelectableLabel(text);
    }

    @Override // com.mathworks.widgets.ComponentBuilder
    public JComponent getComponent() {
        return this.fLabel;
    }

    @Override // com.mathworks.cmlink.api.customization.CMLabel
    public void changeText(String text) {
        this.fLabel.setText(text);
    }
    
    /**
     * Non-editable keeps the text selectable but blocks typing, and word wrapping breaks long
     * messages at spaces.
     */
    private JTextArea createSelectableLabel(String message) {
        JTextArea messageField = new MJTextArea(message);
        messageField.setEditable(false);
        messageField.setWrapStyleWord(true);
        messageField.setLineWrap(true);
        // Borrowing the look-and-feel label font makes the text area look like a normal label.
        messageField.setFont(UIManager.getFont("Label.font"));
        // Turning off opacity lets the parent's background show through.
        messageField.setOpaque(false);
        return messageField;
    }
}
