/*
 * Menu action that checks out files through the source-control adapter. Construction sets the
 * enabled state from cached status: the action is enabled only when every entry is under control
 * and at least one is not yet checked out. Applicability is a separate test that needs a non-empty
 * selection and adapter support for LOCK. Triggering reads the provider's current selection and
 * runs checkout and then a cache refresh on the executor.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CMCheckOutAction extends CMAction {
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMCheckOutAction(SccFileProvider provider,
                            InternalCMAdapter adapter,
                            CmStatusCache cache,
                            List<FileSystemEntry> selectedFiles,
                            ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.checkout");
        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    /**
     * Example: two controlled files with one already checked out give allItemsCheckedOut false and
     * allItemsUnderControl true, so the action is enabled. An empty list counts as all checked
     * out, so it is disabled.
     */
    void setState() {
        boolean newState = true;

        if (allItemsCheckedOut() || !allItemsUnderControl()) {
            newState = false;
        }

        setEnabled(newState);
    }

    /**
     * Depends only on the selection size and adapter features, not on file status, so an
     * applicable action may still be disabled.
     */
    public boolean isApplicable() {
        return !fSelectedFiles.isEmpty() && isFileLockingSupported();
    }

    private boolean isFileLockingSupported() {
        // A null adapter gives false rather than throwing.
        return fAdapter != null && fAdapter.isFeatureSupported(AdapterSupportedFeature.LOCK);
    }

    /**
     * Stops at the first entry that is not checked out.
     */
    private boolean allItemsCheckedOut() {
        boolean allCheckedOut = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            if (!currentlyCheckedOut(fileEntry)) {
                allCheckedOut = false;
                break;
            }
        }
        return allCheckedOut;
    }

    /**
     * Uses the same cached status as getLocalStatusForFile and stops at the first uncontrolled
     * entry.
     */
    private boolean allItemsUnderControl() {
        boolean allUnderControl = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            if (!SCStatusCacheUtil.isStatusOfControlledFile(SCStatusCacheUtil.getDisplayStatusForFile(fileEntry, fCache))) {
                allUnderControl = false;
                break;
            }
        }
        return allUnderControl;
    }

    private boolean currentlyCheckedOut(FileSystemEntry file) {
        return SCStatusCacheUtil.isCheckedOut(file, fCache);
    }

    public void actionPerformed(ActionEvent e) {
        // As with add, the files acted on are the provider's selection at this moment, which may
        // differ from the entries used to compute the enabled state.
        final String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        // Checkout and refresh run on the executor; the refresh happens only if the checkout does
        // not throw, and a failure is passed to SCExceptionHandler.
        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    fAdapter.checkout(files);
                    fCache.refresh();
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }
}
