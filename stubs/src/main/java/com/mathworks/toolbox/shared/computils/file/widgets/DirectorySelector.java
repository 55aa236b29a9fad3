// Stand-in for the host's folder selector: a text field and a Browse button.
package com.mathworks.toolbox.shared.computils.file.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Fires an action event when a folder is browsed to or Enter is pressed in the field. */
public class DirectorySelector extends JPanel {
    private final Component fParent;
    private final JTextField fField = new JTextField();
    private final JButton fBrowse = new JButton("Browse...");

    public DirectorySelector(final Component parent) {
        super(new BorderLayout(4, 0));
        fParent = parent;
        fField.setName("DirectorySelectorField");
        fBrowse.setName("DirectorySelectorBrowse");
        fField.addActionListener(e -> fireActionPerformed());
        fBrowse.addActionListener(e -> browse());
        add(fField, BorderLayout.CENTER);
        add(fBrowse, BorderLayout.EAST);
    }

    public void addActionListener(final ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /** The folder in the field, or null when it is empty. */
    public File getFile() {
        final String text = fField.getText().trim();
        return text.isEmpty() ? null : new File(text);
    }

    public void setFile(final File file) {
        fField.setText(file == null ? "" : file.getPath());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        fField.setEnabled(enabled);
        fBrowse.setEnabled(enabled);
    }

    private void browse() {
        final JFileChooser chooser = new JFileChooser(getFile());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(fParent) == JFileChooser.APPROVE_OPTION) {
            setFile(chooser.getSelectedFile());
            fireActionPerformed();
        }
    }

    private void fireActionPerformed() {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "fileChanged");
        for (final ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }
}
