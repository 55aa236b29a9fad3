/*
 * Move action for explorer entries. It is always enabled, but applicable only when FileMover
 * allows every selected entry to be moved. When used, it opens one move dialog for the whole
 * selection.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.concreteactions.util.FileMover;
import com.mathworks.sourcecontrol.dialogs.MoveFileDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class SCMoveAction extends CMAction
{
    private final InternalCMAdapter fAdapter;
    private final List<FileSystemEntry> fSelectedFiles;


    public SCMoveAction(InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selectedFiles)
    {
        super(adapter, cache, "explorer.menu.cm.move");
        fAdapter = adapter;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
    }

    private void setState()
    {
        setEnabled(true);
    }

    /**
     * Stops at the first entry that FileMover rejects. An entry whose check throws is reported and
     * does not block the move, so with entry A throwing and entry B allowed the result is true; an
     * empty selection also gives true.
     */
    @Override
    public boolean isApplicable()
    {
        boolean moveAllowed = true;
        for (final FileSystemEntry entry : fSelectedFiles) {
            File sourceFile = entry.getLocation().toFile();

            try {
                final boolean allowed = FileMover.moveAllowed(fAdapter,
                                                        sourceFile);
                if (!allowed) {
                    moveAllowed = false;
                    break;
                }
            }
            catch (ConfigurationManagementException | IOException e) {
                SCExceptionHandler.handle(e);
            }
        }
        return moveAllowed;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The dialog receives the same unmodifiable list that isApplicable checked.
        new MoveFileDialog(fSelectedFiles).showDialog();
    }
}
