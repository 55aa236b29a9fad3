/*
 * Asks for a destination folder and moves each selected file entry into it through FileMover. The
 * constructor builds a panel with a label, a text field preset to the project root and a browse
 * button. showDialog then shows that panel in an OK/Cancel dialog over the explorer. The browse
 * button fills the text field from a folder chooser, and showDialog reads that field once OK is
 * pressed. The location is validated once for the whole selection, then each entry is moved on its
 * own.
 */
package com.mathworks.sourcecontrol.dialogs;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.filechooser.FileChooser;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SourceControlUI;
import com.mathworks.sourcecontrol.concreteactions.util.FileMover;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public final class MoveFileDialog
{
    private Component parentComponent;
    private MJPanel fPanel;
    private MJTextField fLocationField;
    /**
     * Entries to move, kept as given; each keeps its own name at the destination.
     */
    private final List<FileSystemEntry> selectedFiles;

    public MoveFileDialog(final List<FileSystemEntry> selectedFiles)
    {
        this.selectedFiles = selectedFiles;

        initializeDialog();
    }

    private void initializeDialog()
    {
        // Three columns (label, growing field, button) separated by 6dlu gaps, in one growing row;
        // the components go in columns 1, 3 and 5.
        FormLayout layout = new FormLayout("default, 6dlu, default:grow, " + "6dlu, default", "default:grow");

        parentComponent = SourceControlUI.getExplorer();

        fPanel = new MJPanel(layout);

        fLocationField = new MJTextField();
        fLocationField.setName("LocationTextField");
        fLocationField.setText(SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath());
        fLocationField.setSelectAllOnFocus(true);

        MJButton button = new MJButton(CFBSCResources.getString("move.dialog.browse.button.label"));
        button.setName("LocationBrowseButton");

        MJLabel label = new MJLabel(CFBSCResources.getString("move.dialog.label"));
        label.setName("LocationFieldLabel");
        fPanel.add(label, CC.xy(1, 1));
        fPanel.add(fLocationField, CC.xy(3, 1));
        fPanel.add(button, CC.xy(5, 1));

        button.addActionListener(new BrowseButtonActionListener());
    }

    public void showDialog()
    {
        boolean move = MJOptionPane.showConfirmDialog(parentComponent,
                                                      fPanel,
                                                      CFBSCResources.getString("move.dialog.title"),
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.PLAIN_MESSAGE)
                       == JOptionPane.OK_OPTION;

        // Cancel, closing the dialog, or a failed location check moves nothing; the check reports
        // its own error.
        if (move && isValidLocation(fLocationField.getText()))
        {
            for (FileSystemEntry entry : selectedFiles)
            {
                // The destination keeps the entry's name inside the chosen folder; for example,
                // folder /proj/sub and entry a.m give /proj/sub/a.m.
                File destination = new File(fLocationField.getText(), entry.getName());
                File source = entry.getLocation().toFile();

                try
                {
                    // moveFile only queues the move, so an error caught here comes from its
                    // checks, and one entry's failure does not stop the rest.
                    FileMover.moveFile(SCAdapterConnectionManager.getInstance().getProject().getProjectRoot(), source, destination);
                }
                catch (ConfigurationManagementException | IOException e)
                {
                    SCExceptionHandler.handle(e);
                }
            }
        }
    }

    private boolean isValidLocation(String location)
    {
        // Empty text, or a path that is not an existing folder, is rejected; relative text is
        // resolved by File against the working directory.
        if (location.isEmpty() || !existsAndIsFolder(location))
        {
            reportInvalidLocation();
            return false;
        }

        return true;
    }

    private boolean existsAndIsFolder(String path)
    {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    private void reportInvalidLocation()
    {
        // The error is reported through the shared exception handler instead of an inline message.
        SCExceptionHandler.handle(new Exception(CFBSCResources.getString("move.dialog.location.error")));
    }

    /**
     * Opens a folders-only chooser starting at the project root and copies the absolute path of an
     * approved folder into the location field; cancel leaves the field unchanged.
     */
    private class BrowseButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            FileChooser chooser = new FileChooser(SCAdapterConnectionManager.getInstance().getProject().getProjectRoot());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            chooser.setDialogTitle(CFBSCResources.getString("move.dialog.browse.title"));

            chooser.showOpenDialog(fPanel);
            if (chooser.getState() == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile != null)
                {
                    fLocationField.setText(selectedFile.getAbsolutePath());
                }
            }
        }
    }
}
