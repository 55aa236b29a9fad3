/*
 * Asks for a new name for one file and renames it in place through FileMover. The constructor
 * builds a panel with a label and a text field preset to the current name, fully selected.
 * showDialog shows that panel with OK and Cancel buttons over the explorer. It renames only when
 * OK is chosen with a changed, non-empty name. The new file sits in the same parent folder, so
 * only the name changes.
 */
package com.mathworks.sourcecontrol.dialogs;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.cmlink.api.ConfigurationManagementException;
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
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class RenameDialog
{
    private Component parentComponent;
    private MJPanel panel;
    private MJTextField nameField;
    private final File originalFile;
    /**
     * Index of the OK button in the button array, used both as the initial choice and to test
     * which button was pressed.
     */
    private static final int defaultButtonIndex = 0;

    public RenameDialog(final File originalFile)
    {
        this.originalFile = originalFile;

        initializeDialog();
    }

    private void initializeDialog()
    {
        // Two rows split by a 6dlu gap; the components are placed in row 3, leaving row 1 empty.
        FormLayout layout = new FormLayout("default, 6dlu, default:grow", "default, 6dlu, default:grow");

        this.parentComponent = SourceControlUI.getExplorer();

        panel = new MJPanel(layout);

        nameField = new MJTextField();
        nameField.setName("NameTextField");
        nameField.setText(originalFile.getName());
        // The field asks for focus once it is added to a shown window, so typing replaces the
        // selected name at once.
        nameField.addAncestorListener(new RequestFocusListener());
        nameField.selectAll();

        MJLabel label = new MJLabel(CFBSCResources.getString("rename.dialog.label"));
        label.setName("NameFieldLabel");

        panel.add(label, CC.xy(1, 3));
        panel.add(nameField, CC.xy(3, 3));
    }

    public void showDialog()
    {
        final String okLabel = CFBSCResources.getString("ui.button.ok");
        final String cancelLabel = CFBSCResources.getString("ui.button.cancel");

        Object[] buttons = {okLabel, cancelLabel};

        int selectedIndex = MJOptionPane .showOptionDialog(parentComponent,
                                                           panel,
                                                           CFBSCResources.getString("rename.dialog.title"),
                                                           JOptionPane.OK_CANCEL_OPTION,
                                                           JOptionPane.PLAIN_MESSAGE,
                                                           null,
                                                           buttons,
                                                           buttons[defaultButtonIndex]);

        String text = nameField.getText();
        // Keeping a.m unchanged, clearing the field, or closing the dialog (index -1) moves
        // nothing.
        if (!text.isEmpty() && !text.equals(originalFile.getName())
            && selectedIndex == defaultButtonIndex)
        {
            // For original /proj/a.m and text b.m, the target is /proj/b.m.
            File file  = new File(originalFile.getParent(), text);

            try
            {
                FileMover.moveFile(SCAdapterConnectionManager.getInstance().getProject().getProjectRoot(), originalFile, file);
            }
            catch (ConfigurationManagementException | IOException e)
            {
                SCExceptionHandler.handle(e);
            }
        }
    }

    private class RequestFocusListener implements AncestorListener
    {
        public void ancestorAdded(AncestorEvent event)
        {
            event.getComponent().requestFocusInWindow();
        }

        public void ancestorMoved(AncestorEvent event)
        {
        }

        public void ancestorRemoved(AncestorEvent event)
        {
        }
    }
}
