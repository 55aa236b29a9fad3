/*
 * Shows a warning dialog with a localized title and the caller's message, and returns the Option
 * tied to the button the user picks: CONTINUE, CANCEL or ALWAYS.
 */
package com.mathworks.sourcecontrol.dialogs;

import com.mathworks.sourcecontrol.cmcopies.widgets.DialogUtils;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class UndoableWarningDialog
{
    public enum Option
    {
        CONTINUE,
        CANCEL,
        ALWAYS;
    }

    private UndoableWarningDialog() {}

    public static Option confirmWithUser(final String message)
    {
        // Insertion order is kept so the three labels reach the dialog in the order Continue,
        // Cancel, Always. Each localized button text maps back to its Option, and the dialog
        // returns the mapped value.
        final Map<String, Option> options = new LinkedHashMap<>();
        options.put(CFBSCResources.getString("undo.ui.warningDialog.continue"), Option.CONTINUE);
        options.put(CFBSCResources.getString("undo.ui.warningDialog.cancel"), Option.CANCEL);
        options.put(CFBSCResources.getString("undo.ui.warningDialog.always"), Option.ALWAYS);

        return HTMLMessageDialog.showDialog(CFBSCResources.getString("undo.ui.warningDialog.title"),
                                            message,
                                            HTMLMessageDialog.Type.WARNING,
                                            options,
                                            Option.CANCEL,
                                            DialogUtils.getDefaultParentComponent());
    }
}
