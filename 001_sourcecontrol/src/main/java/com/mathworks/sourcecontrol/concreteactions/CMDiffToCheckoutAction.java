package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.behaviour.BasicCMActionManager;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Compares modified or conflicted files against their checked-out revision.
 */
public class CMDiffToCheckoutAction extends CMAction {

    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    public CMDiffToCheckoutAction(SccFileProvider provider,
                                  InternalCMAdapter adapter,
                                  CmStatusCache cache,
                                  List<FileSystemEntry> selectedFiles,
                                  ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.diffToCheckedOut");
        fProvider = provider;
        fAdapter = adapter;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    /**
     * Every entry must be a modified or conflicted non-directory; the || binds after the &&, so a
     * directory disables it whatever its status.
     */
    void setState() {
        boolean newState = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            LocalStatus localStatus = getLocalStatusForFile(fileEntry);
            if (localStatus != LocalStatus.MODIFIED && localStatus != LocalStatus.CONFLICTED ||
                    SCStatusCacheUtil.isRealDirectory(fileEntry)) {
                newState = false;
            }
        }
        setEnabled(newState);
    }

    /**
     * Needs export plus some way to find the base revision, either a revision list or the latest
     * revision.
     */
    public boolean isApplicable() {
        boolean applicable = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            if (SCStatusCacheUtil.isRealDirectory(fileEntry)) {
                applicable = false;
            }
        }
        return applicable && fAdapter.isFeatureSupported(AdapterSupportedFeature.EXPORT) &&
                (fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS) ||
                        fAdapter.isFeatureSupported(AdapterSupportedFeature.LATEST_REVISION));
    }

    public void actionPerformed(ActionEvent e) {
        final String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<>();
        final BasicCMActionManager manager = new BasicCMActionManager(fAdapter);

        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        // The manager is built on the calling thread and handed with the file list to the worker.
        fExecutorService.execute(new RevisionDifferencer(files, manager));
    }
}
