// Stand-in for the host's error dialog: a modal JDialog showing an HTML message and an OK button.
package com.mathworks.toolbox.shared.computils.exceptions;

import com.mathworks.toolbox.shared.computils.widgets.HTMLMessagePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ErrorDialog extends JDialog {
    public ErrorDialog(final String message, final Component parent) {
        super(parent instanceof Window ? (Window) parent
                : parent == null ? null : SwingUtilities.getWindowAncestor(parent),
              "Error", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final HTMLMessagePane text = new HTMLMessagePane();
        text.setText(message);
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        final JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
        content.add(text, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
    }

    /** Shows the dialog; a subclass may supply the title by overriding getTitle(). */
    @Override
    @Deprecated
    public void show() {
        setTitle(getTitle());
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }
}
