package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.RevertToRevisionDialog;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Menu action that reverts the first selected file to a revision picked in an interactive dialog,
 * with the work run on the supplied executor.
 */
public class CMRevertAction extends CMAction {
    private final CmStatusCache fCache;
    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMRevertAction(SccFileProvider provider, InternalCMAdapter adapter,
            CmStatusCache cache, List<FileSystemEntry> selectedFiles, ExecutorService pool) {
        super(adapter, cache, "explorer.menu.cm.revert");
        this.fProvider = provider;
        this.fAdapter = adapter;
        this.fCache = cache;
        // The wrapper keeps this class from changing the list, but later changes made by the
        // caller to the passed list still show through it.
        this.fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        this.fExecutorService = pool;
        setState();
    }

    /**
     * Enabled when at least one selected entry is under source control. An empty selection leaves
     * the action disabled.
     */
    void setState() {
        boolean result = false;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            boolean fileIsUnderControl = SCStatusCacheUtil.fileIsUnderControl(status);
            if (fileIsUnderControl) {
                result = true;
            }
        }
        setEnabled(result);
    }

    /**
     * Not applicable if any selected entry is a real directory, or if the adapter cannot list
     * revisions. An empty selection counts as all-files, so only the adapter feature decides.
     */
    public boolean isApplicable() {
        boolean allFilesHaveRevisions = true;
        for (FileSystemEntry fileSystemEntry : fSelectedFiles) {
            if (SCStatusCacheUtil.isRealDirectory(fileSystemEntry)) {
                allFilesHaveRevisions = false;
            }
        }
        return allFilesHaveRevisions
                && (fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String[] selectedFiles = fProvider.getSelectedFiles();

        // The provider's current selection is read again at click time instead of using the list
        // from construction. A null or empty selection does nothing.
        if (selectedFiles == null || selectedFiles.length == 0) {
            return;
        }

        // Only the first selected path is reverted. Any other selected paths are ignored.
        final File selectedFile = new File(selectedFiles[0]);

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    MLApplicationInteractor applicationInteractor = SCAdapterConnectionManager.getInstance()
                            .getApplicationInteractor();
                    // The cache is refreshed only when the dialog reports that a revert happened.
                    // A cancelled dialog leaves the cache untouched.
                    if (RevertToRevisionDialog.performInteractiveRevert(selectedFile, applicationInteractor, fCache.getAdapter()))
                        fCache.refresh();
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        };

        fExecutorService.execute(runnable);
    }
}
