package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.RevisionLogDialog;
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
 * Menu action that opens the revision log for the first selected file, with the dialog work run on
 * the supplied executor.
 */
public class CMShowLogAction extends CMAction {

    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMShowLogAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selectedFiles, ExecutorService pool) {
        super(adapter, cache, "explorer.menu.cm.showLog");
        this.fProvider = provider;
        this.fAdapter = adapter;
        this.fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        this.fExecutorService = pool;
        setState();
    }

    /**
     * Every selected entry must have history. Added or missing files, entries not under control,
     * and real directories all disable the action. An empty selection leaves it enabled.
     */
    void setState() {
        boolean result = true;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if (status == LocalStatus.ADDED || status == LocalStatus.MISSING
                    || !SCStatusCacheUtil.fileIsUnderControl(status) || SCStatusCacheUtil.isRealDirectory(file))
                result = false;
        }
        setEnabled(result);
    }

    /**
     * Same applicability rule as revert: there must be no real directories, and the adapter must
     * support listing revisions.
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

        // A null or empty selection from the provider is a no-op.
        if (selectedFiles == null || selectedFiles.length == 0) {
            return;
        }

        // Only the first selected path is shown in the log. Any others are ignored.
        final File selectedFile = new File(selectedFiles[0]);

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    MLApplicationInteractor applicationInteractor =
                            SCAdapterConnectionManager.getInstance().getApplicationInteractor();
                    RevisionLogDialog.showFor(applicationInteractor, selectedFile, fAdapter);
                } catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        };

        fExecutorService.execute(runnable);
    }
}
