package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Menu action that undoes checkouts or local modifications for every selected file in a single
 * adapter call.
 */
public class CMUnCheckoutAction extends CMAction {
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private CmStatusCache fCache;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMUnCheckoutAction(SccFileProvider provider, InternalCMAdapter adapter,
            CmStatusCache cache, List<FileSystemEntry> selectedFiles, ExecutorService pool) {
        // The label starts with the no-locks text. It switches to the locking text below only when
        // the adapter supports locks and a selected file is checked out.
        super(adapter, cache, "explorer.menu.cm.uncheckoutNoLocks");
        this.fProvider = provider;
        this.fAdapter = adapter;
        this.fCache = cache;
        this.fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        this.fExecutorService = pool;

        boolean adapterSupportsLockingOperations = fAdapter.isFeatureSupported(AdapterSupportedFeature.LOCK);
        // The raw constructor argument is iterated here, not the wrapped copy. One checked-out
        // file is enough to change the label, so the loop stops at the first match.
        for (FileSystemEntry file : selectedFiles) {
            if (adapterSupportsLockingOperations && SCStatusCacheUtil.isCheckedOut(file, cache)) {
                setActionKey("explorer.menu.cm.uncheckout");
                // The displayed name is recomputed because it was already set from the earlier key
                // by the superclass constructor.
                putValue(NAME, getNameUsingSystemName(getActionKey()));
                break;
            }
        }

        setState();
    }

    /**
     * Enabled only when every selected entry can be reverted or unlocked. An empty selection
     * leaves the action enabled.
     */
    void setState() {
        boolean result = true;
        if (!allItemsRevertableOrUnlockable()) {
            result = false;
        }
        setEnabled(result);
    }

    public boolean isApplicable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        // Unlike revert and log, this has no guard, so a null selection array here would throw
        // before anything is queued.
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // All files go to one uncheckout call, and the cache refreshes only if that
                    // call does not throw.
                    fAdapter.uncheckout(files);
                    fCache.refresh();
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        };

        fExecutorService.execute(runnable);
    }

    private boolean allItemsRevertableOrUnlockable() {
        boolean result;
        result = true;
        for (FileSystemEntry file : fSelectedFiles) {
            if (!isRevertableOrUnlockable(file)) {
                result = false;
                break;
            }
        }
        return result;
    }

    private boolean isRevertableOrUnlockable(FileSystemEntry file) {
        LocalStatus status = getLocalStatusForFile(file);
        boolean fileIsUnderControl = SCStatusCacheUtil.fileIsUnderControl(status);
        // The checkout test uses the connection manager's status cache, not the cache passed to
        // this action.
        return fileIsUnderControl
                && (SCStatusCacheUtil.isCheckedOut(file, SCAdapterConnectionManager.getInstance().getStatusCache())
                || fileIsKnownAndModified(status));
    }

    /**
     * Any status other than UNKNOWN or UNMODIFIED counts as modified, for example ADDED or
     * MISSING.
     */
    private boolean fileIsKnownAndModified(LocalStatus status) {
        return status != LocalStatus.UNKNOWN && status != LocalStatus.UNMODIFIED;
    }
}
