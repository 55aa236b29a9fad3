/*
 * Offers a revert-to-revision command for a selection of files. The constructor keeps a read-only
 * view of the selection and works out the enabled state once, from each file's cached local
 * status. isApplicable hides the command when the selection holds a directory or the adapter
 * cannot list revisions. When the command runs, it takes the path from the file provider rather
 * than from the stored selection, and uses only the first entry. The interactive revert dialog
 * then runs on the supplied executor, and the status cache is refreshed only when the dialog
 * reports a revert.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.RevertToRevisionDialog;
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
 * RevertAction
 */
public class CMRevertAction extends CMAction
{
    private final CmStatusCache fCache;
    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMRevertAction(final SccFileProvider provider,
                          final InternalCMAdapter adapter,
                          final CmStatusCache cache,
                          final List<FileSystemEntry> selectedFiles,
                          final ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.revert"); //$NON-NLS-1$
        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;

        // Read-only view over the caller's list, so later changes the caller makes to that list
        // still show through it.
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        
        fExecutorService = executorService;

        // The enabled state is worked out here from what the cache holds at construction time.
        setState();
    }

    void setState()
    {
        boolean enabled = false; // assume false

        // Enabled only if at least one of the selected files is controlled
        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            // The loop does not stop after a match: one controlled file among three unmanaged ones
            // is enough to enable the action, and an empty selection leaves it disabled.
            if (SCStatusCacheUtil.isStatusOfControlledFile(getLocalStatusForFile(selectedFile)))
            {
                enabled = true;
            }
        }
        setEnabled(enabled);
    }

    public boolean isApplicable()
    {
        boolean applicable = true;
        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            // A single real directory anywhere in the selection makes the whole action
            // inapplicable.
            if (SCStatusCacheUtil.isRealDirectory(selectedFile))
            {
                applicable = false;
            }
        }

        // Short-circuits, so the adapter is queried only when no directory was found.
        applicable = applicable && fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS);

        return applicable;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        final String[] selectedFiles = fProvider.getSelectedFiles();

        // Returning on a null or empty result also keeps the index 0 access below in bounds.
        if (selectedFiles == null || selectedFiles.length == 0)
        {
            return;
        }
        // Only the first selected path is reverted, even when several files were selected.
        final File selectedFile = new File(selectedFiles[0]);
        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    MLApplicationInteractor appInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
                    // Uses the cache's adapter rather than the one passed to the constructor; the
                    // refresh runs only when the dialog returns true.
                    if (RevertToRevisionDialog.performInteractiveRevert(selectedFile, appInteractor, fCache.getAdapter()))
                    {
                        fCache.refresh();
                    }
                }
                catch (ConfigurationManagementException ex)
                {
                    // Errors from the dialog or the adapter go to the shared handler instead of
                    // propagating out of the executor task.
                    SCExceptionHandler.handle(ex);
                }
            }
        });

    }
}
