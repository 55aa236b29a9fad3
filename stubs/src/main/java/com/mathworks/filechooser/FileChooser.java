// Stand-in for the host's file chooser: only the members the plug-in calls.
package com.mathworks.filechooser;

import java.awt.Component;
import java.io.File;
import javax.swing.JFileChooser;

// A JFileChooser that remembers how its last dialog was closed.
public class FileChooser extends JFileChooser {

    private int fState = CANCEL_OPTION;

    public FileChooser(final File currentDirectory) {
        super(currentDirectory);
    }

    @Override
    public int showOpenDialog(final Component parent) {
        fState = super.showOpenDialog(parent);
        return fState;
    }

    // APPROVE_OPTION (0), CANCEL_OPTION or ERROR_OPTION from the last dialog.
    public int getState() {
        return fState;
    }
}
