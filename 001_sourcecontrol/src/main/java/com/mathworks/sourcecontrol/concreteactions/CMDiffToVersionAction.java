package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.CompareToRevisionDialog;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Compares one file against a revision chosen interactively.
 */
public class CMDiffToVersionAction extends CMAction {

    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMDiffToVersionAction(SccFileProvider provider,
                                 InternalCMAdapter adapter,
                                 CmStatusCache cache,
                                 List<FileSystemEntry> selectedFiles,
                                 ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.diffToRevision");
        fProvider = provider;
        fAdapter = adapter;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    /**
     * Added and missing files are excluded because no stored revision or no local copy exists to
     * compare.
     */
    private void setState() {
        boolean newState = true;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if (status == LocalStatus.ADDED || status == LocalStatus.MISSING ||
                    !SCStatusCacheUtil.isStatusOfControlledFile(status) ||
                    SCStatusCacheUtil.isRealDirectory(file)) {
                newState = false;
            }
        }
        setEnabled(newState);
    }

    /**
     * Requires listing revisions, since the dialog lets the user pick one.
     */
    public boolean isApplicable() {
        boolean applicable = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            if (SCStatusCacheUtil.isRealDirectory(fileEntry)) {
                applicable = false;
            }
        }
        return applicable && fAdapter.isFeatureSupported(AdapterSupportedFeature.EXPORT) &&
                fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS);
    }

    public void actionPerformed(ActionEvent e) {
        String[] selectedFiles = fProvider.getSelectedFiles();
        // A null or empty selection does nothing.
        if (selectedFiles == null || selectedFiles.length == 0) {
            return;
        }

        // Only the first selected file is compared; any others are ignored.
        final File file = new File(selectedFiles[0]);
        fExecutorService.execute(new Runnable() {
            public void run() {
                SCFileRevisionDifferencer differencer = new SCFileRevisionDifferencer(
                        fAdapter, SCAdapterConnectionManager.getInstance().getProject());
                MLApplicationInteractor applicationInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();

                try {
                    CompareToRevisionDialog.performInteractiveComparison(file,
                            applicationInteractor, fAdapter, differencer);
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }
}
