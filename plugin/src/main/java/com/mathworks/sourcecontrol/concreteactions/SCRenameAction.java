/*
 * Rename action for a single explorer entry. It is always enabled, but applicable only when
 * exactly one entry is selected and FileMover allows that entry to be moved. When used, it opens a
 * rename dialog for that file.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.concreteactions.util.FileMover;
import com.mathworks.sourcecontrol.dialogs.RenameDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class SCRenameAction extends CMAction
{
    private final InternalCMAdapter adapter;
    private final List<FileSystemEntry> selectedFiles;

    public SCRenameAction(final InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selectedFiles)
    {
        super(adapter, cache, "explorer.menu.cm.rename");
        this.adapter = adapter;
        this.selectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
    }

    private void setState()
    {
        setEnabled(true);
    }

    @Override
    public boolean isApplicable()
    {
        // Starts as false, so a selection of zero or several entries yields not applicable.
        boolean isApplicable = false;
        if (selectedFiles.size() == 1) {
            File file = selectedFiles.get(0).getLocation().toFile();

            try {
                isApplicable = FileMover.moveAllowed(adapter, file);
            }
            catch (ConfigurationManagementException | IOException e) {
                // A failed check is reported and leaves the result false.
                SCExceptionHandler.handle(e);
            }
        }
        return isApplicable;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Relies on isApplicable having limited the selection to one entry; with an empty list,
        // get(0) would throw.
        File file = selectedFiles.get(0).getLocation().toFile();
        new RenameDialog(file).showDialog();
    }
}
