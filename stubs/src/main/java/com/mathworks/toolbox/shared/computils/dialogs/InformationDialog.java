// Stand-in for the host's information dialog: a JOptionPane information message.
package com.mathworks.toolbox.shared.computils.dialogs;

import java.awt.Component;
import javax.swing.JOptionPane;

public class InformationDialog {
    private final String fMessage;
    private final Component fParent;

    public InformationDialog(final String message, final Component parent) {
        fMessage = message;
        fParent = parent;
    }

    public void show() {
        JOptionPane.showMessageDialog(fParent, fMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
    }
}
