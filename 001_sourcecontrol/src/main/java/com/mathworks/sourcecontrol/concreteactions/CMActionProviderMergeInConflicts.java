package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Offers a merge view for conflicted files when the adapter can both fetch the conflict revision
 * and export.
 */
public final class CMActionProviderMergeInConflicts extends CMAction {

    private final CmStatusCache fCache;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;
    private final FileRevisionDifferencer fFileRevisionDifferencer;

    public CMActionProviderMergeInConflicts(SccFileProvider provider,
                                            InternalCMAdapter adapter,
                                            CmStatusCache cache,
                                            List<FileSystemEntry> selectedFiles,
                                            ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.mergeInConflicts");
        fProvider = provider;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        // Must run after fSelectedFiles is assigned, since setState iterates it; the differencer
        // is built afterwards and is not needed by setState.
        setState();
        fFileRevisionDifferencer = new SCFileRevisionDifferencer(fCache.getAdapter(), SCAdapterConnectionManager.getInstance().getProject());
    }

    /**
     * Disabled as soon as any selected entry is untracked or of unknown status; an empty selection
     * leaves it enabled.
     */
    private void setState() {
        boolean newState = true;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if (status == LocalStatus.NOT_UNDER_CM || status == LocalStatus.UNKNOWN) {
                newState = false;
            }
        }
        setEnabled(newState);
    }

    /**
     * Applicable if at least one selected entry is a conflicted non-directory file and the
     * connected adapter supports both features; an empty selection gives false.
     */
    public boolean isApplicable() {
        boolean applicable = false;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            InternalCMAdapter adapter = SCAdapterConnectionManager.getInstance().getAdapter();
            if (file != null && !SCStatusCacheUtil.isRealDirectory(file) &&
                    adapter.isFeatureSupported(AdapterSupportedFeature.GET_CONFLICT_REVISION) &&
                    adapter.isFeatureSupported(AdapterSupportedFeature.EXPORT) && status == LocalStatus.CONFLICTED) {
                applicable = true;
            }
        }
        return applicable;
    }

    /**
     * Re-reads the selection from the provider at click time rather than using the entries
     * captured at construction.
     */
    public void actionPerformed(ActionEvent e) {
        String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        fExecutorService.execute(new Runnable() {
            public void run() {
                // Each file's status is re-checked against the cache on the worker thread, so
                // files that stopped being conflicted are skipped; one failure is reported and the
                // loop continues with the next file.
                for (File file : files) {
                    InternalFileState fileState = fCache.getFileState(file);
                    try {
                        if (fileState != null && fileState.getLocalStatus() == LocalStatus.CONFLICTED) {
                            showConflicts(file);
                        }
                    } catch (ConfigurationManagementException ex) {
                        SCExceptionHandler.handle(ex);
                    }
                }
            }
        });
    }

    private void showConflicts(final File file) throws ConfigurationManagementException {
        exportConflictAndShow(file);
    }

    private void exportConflictAndShow(final File file) throws ConfigurationManagementException {
        fFileRevisionDifferencer.showDifferenceToConflictCause(file, fCache.getAdapter());
    }

}
