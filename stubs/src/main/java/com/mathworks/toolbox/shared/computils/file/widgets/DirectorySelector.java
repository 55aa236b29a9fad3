// Stand-in for the host's folder selector: a text field and a Browse button.
package com.mathworks.toolbox.shared.computils.file.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Objects;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Fires an action event when a folder is browsed to or the field's text changes. */
public class DirectorySelector extends JPanel {
    private final Component fParent;
    private final JTextField fField = new JTextField();
    private final JButton fBrowse = new JButton("Browse...");

    public DirectorySelector(final Component parent) {
        super(new BorderLayout(4, 0));
        fParent = parent;
        fField.setName("DirectorySelectorField");
        fField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(final DocumentEvent e) {
                fireActionPerformed();
            }

            public void removeUpdate(final DocumentEvent e) {
                fireActionPerformed();
            }

            public void changedUpdate(final DocumentEvent e) {
            }
        });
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

    /** Leaves the field alone when it already names the folder, as while the user types it. */
    public void setFile(final File file) {
        if (!Objects.equals(file, getFile())) {
            fField.setText(file == null ? "" : file.getPath());
        }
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
        }
    }

    private void fireActionPerformed() {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "fileChanged");
        for (final ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }
}
