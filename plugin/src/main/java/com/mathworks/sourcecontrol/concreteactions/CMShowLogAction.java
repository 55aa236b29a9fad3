/*
 * Offers a command that shows the revision log of one selected file. The constructor keeps a
 * read-only view of the selection and works out the enabled state once from cached local status.
 * The command is enabled only when every selected entry is a controlled file that is not added,
 * not missing and not a directory. isApplicable hides it for selections that contain a directory
 * or for adapters that cannot list revisions. When the command runs, the first path from the file
 * provider goes to the revision log dialog on the supplied executor, and no cache refresh follows.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.RevisionLogDialog;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * SourceControlLog Action
 */
public class CMShowLogAction extends CMAction
{
    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMShowLogAction(final SccFileProvider provider,
                           final InternalCMAdapter adapter,
                           final CmStatusCache cache,
                           final List<FileSystemEntry> selectedFiles,
                           final ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.showLog"); //$NON-NLS-1$
        fProvider = provider;
        fAdapter = adapter;

        // Read-only view over the caller's list; changes the caller makes later still show through
        // it.
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);

        fExecutorService = executorService;

        // Worked out once here; an empty selection leaves the action enabled, because no entry is
        // there to set the disabled flag.
        setState();
    }

    void setState()
    {
        boolean disabled = false;
        // Disabled if any of the selected files is added, missing, non-controlled
        // or a directory

        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            LocalStatus status = this.getLocalStatusForFile(selectedFile);
            // A single failing entry disables the action for the whole selection; the loop does
            // not stop early, but the result is the same.
            if (status == LocalStatus.ADDED || status == LocalStatus.MISSING
                    || !SCStatusCacheUtil.isStatusOfControlledFile(status)
                    || SCStatusCacheUtil.isRealDirectory(selectedFile))
            {
                disabled = true;
            }
        }
        setEnabled(!disabled);
    }

    public boolean isApplicable()
    {
        boolean applicable = true;
        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            if (SCStatusCacheUtil.isRealDirectory(selectedFile))
            {
                applicable = false;
            }
        }

        // Short-circuits, so the adapter is asked about revision listing only when no directory
        // was found.
        applicable = applicable && fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS);
        return applicable;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        final String[] selectedFiles = fProvider.getSelectedFiles();

        // Guards against a null or empty provider result before element 0 is read.
        if (selectedFiles == null || selectedFiles.length == 0)
        {
            return;
        }
        // Only the first path is shown, even when several were selected.
        final File file = new File(selectedFiles[0]);
        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    MLApplicationInteractor appInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
                    // Runs as a task on the supplied executor, not on the thread that called
                    // actionPerformed.
                    RevisionLogDialog.showFor(appInteractor, file, fAdapter);
                }
                catch (ConfigurationManagementException ex)
                {
                    // Adapter or dialog errors are passed to the shared handler rather than
                    // escaping the task.
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }
}
