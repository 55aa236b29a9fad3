package com.mathworks.sourcecontrol.dialogs;

import com.mathworks.sourcecontrol.SourceControlUI;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Warns that an action cannot be undone and returns the user's choice.
 */
public class UndoableWarningDialog
{
    private UndoableWarningDialog()
    {

    }

    public static Option confirmWithUser(String message)
    {
        // LinkedHashMap keeps the buttons in insertion order: continue, cancel, always.
        Map<String, Option> buttons = new LinkedHashMap<>();

        buttons.put(CFBSCResources.getString("undo.ui.warningDialog.continue"), Option.CONTINUE);
        buttons.put(CFBSCResources.getString("undo.ui.warningDialog.cancel"), Option.CANCEL);
        buttons.put(CFBSCResources.getString("undo.ui.warningDialog.always"), Option.ALWAYS);

        // CANCEL is the default option.
        return HTMLMessageDialog.showDialog(CFBSCResources.getString("undo.ui.warningDialog.title"),
                                            message,
                                            HTMLMessageDialog.Type.WARNING,
                                            buttons,
                                            Option.CANCEL,
                                            SourceControlUI.getExplorer());
    }

    public enum Option
    {
        CONTINUE,
        CANCEL,
        ALWAYS
    }
}
