// Stand-in for the host's HTML message dialog: a JOptionPane with an HTML message and labelled buttons.
package com.mathworks.toolbox.shared.computils.dialogs;

import com.mathworks.toolbox.shared.computils.widgets.HTMLMessagePane;

import java.awt.Component;
import java.util.Map;
import javax.swing.JOptionPane;

public final class HTMLMessageDialog {
    /** The kind of message, which picks the icon. */
    public enum Type {
        QUESTION(JOptionPane.QUESTION_MESSAGE),
        WARNING(JOptionPane.WARNING_MESSAGE);

        private final int fMessageType;

        Type(final int messageType) {
            fMessageType = messageType;
        }
    }

    private HTMLMessageDialog() {
    }

    /**
     * One button per option key, in the map's order; returns the chosen key's value, or
     * defaultValue when the dialog is closed without a choice.
     */
    public static <T> T showDialog(final String title, final String message, final Type type,
                                   final Map<String, T> options, final T defaultValue, final Component parent) {
        final HTMLMessagePane pane = new HTMLMessagePane();
        pane.setText(message);
        final Object[] labels = options.keySet().toArray();
        final int choice = JOptionPane.showOptionDialog(parent, pane, title, JOptionPane.DEFAULT_OPTION,
                type.fMessageType, null, labels, null);
        return choice < 0 ? defaultValue : options.get((String) labels[choice]);
    }
}
