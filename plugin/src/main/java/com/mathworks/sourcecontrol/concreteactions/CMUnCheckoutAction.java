/*
 * Offers an undo-checkout command that discards local changes or releases checkouts on the
 * selected files. The constructor switches the label from the no-locks key to the locking key when
 * the adapter supports locks and at least one selected file is checked out. It then fixes the
 * enabled state: every selected file must be controlled and either checked out or known and
 * modified. When the command runs, every path from the file provider becomes a File, and all of
 * them go to a single uncheckout call on the supplied executor, followed by a status cache
 * refresh. isApplicable always returns true.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * UnCheckoutAction
 */
public class CMUnCheckoutAction extends CMAction
{
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private CmStatusCache fCache;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMUnCheckoutAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
            List<FileSystemEntry> selectedFiles, ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.uncheckoutNoLocks"); //$NON-NLS-1$
        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;

        // Read-only view; the label loop below walks the raw list instead, which holds the same
        // entries.
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
            
        fExecutorService = executorService;


        // Without lock support the label keeps the no-locks key, whatever the checkout state of
        // the files.
        boolean lockingSupported = fAdapter.isFeatureSupported(AdapterSupportedFeature.LOCK);
        for (FileSystemEntry selectedFile : selectedFiles)
        {
            if (lockingSupported && SCStatusCacheUtil.isCheckedOut(selectedFile, cache))
            {
                // The first checked-out file decides the label, and break skips the remaining
                // entries because the outcome cannot change.
                this.setActionKey("explorer.menu.cm.uncheckout"); //$NON-NLS-1$
                putValue(NAME, getNameUsingSystemName(getActionKey()));
                break;
            }
        }

        setState();
    }

    void setState()
    {
        boolean enabled = true;

        // An empty selection passes this check, so the action starts enabled when nothing is
        // selected.
        if (!allItemsRevertableOrUnlockable())
        {
            enabled = false;
        }

        setEnabled(enabled);
    }

    public boolean isApplicable()
    {
        return true;
    }

    public void actionPerformed(ActionEvent event)
    {
        // No emptiness check here: an empty array gives an empty file list, and that list is still
        // passed to uncheckout.
        final String[] selectedFiles = fProvider.getSelectedFiles();
        
        final List<File> files = new ArrayList<File>();
        for (String selectedFile : selectedFiles)
        {
            files.add(new File(selectedFile));
        }

        fExecutorService.execute(new Runnable() {
            public void run() {
                try
                {
                    // All files go to the adapter in one call with no attributes; the refresh runs
                    // only if that call returns without throwing.
                    fAdapter.uncheckout(files, new InternalCMAdapter.Attribute[] {});
                    fCache.refresh();
                }
                catch (ConfigurationManagementException ex)
                {
                    SCExceptionHandler.handle(ex);
                }            
            }
        });
    }

    private boolean allItemsRevertableOrUnlockable()
    {
        boolean okay = true;

        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            if (!isRevertableOrUnlockable(selectedFile))
            {
                okay = false;
                // Stops at the first file that fails, since one failure decides the result.
                break;
            }
        }
        return okay;
    }

    private boolean isRevertableOrUnlockable(FileSystemEntry selectedFile)
    {
        // Status is read from the cache given to the constructor, while the checkout test below
        // uses the connection manager's status cache, which may be a different instance.
        LocalStatus localStatus = SCStatusCacheUtil.getRealStatus(selectedFile.getLocation().toFile(), fCache);
        return SCStatusCacheUtil.isStatusOfControlledFile(localStatus) &&
                (SCStatusCacheUtil.isCheckedOut(selectedFile, SCAdapterConnectionManager.getInstance().getStatusCache()) || fileIsKnownAndModified(localStatus));

    }

    private boolean fileIsKnownAndModified(LocalStatus localStatus)
    {
        // Any status other than UNKNOWN or UNMODIFIED counts as modified, so ADDED or MISSING, for
        // example, pass this test.
        return localStatus != LocalStatus.UNKNOWN && localStatus != LocalStatus.UNMODIFIED;
    }
}
