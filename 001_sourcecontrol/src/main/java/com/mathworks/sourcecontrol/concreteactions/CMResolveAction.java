package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * CMResolveAction 
 */
public class CMResolveAction extends CMAction {
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMResolveAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
            List<FileSystemEntry> selectedFiles, ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.resolve"); //$NON-NLS-1$
        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;

        setState();
    }

    /**
     * Enables the action when any selected entry is CONFLICTED; an empty selection leaves it
     * disabled.
     */
    private void setState() {
        boolean enabled = false;

        // Enabled only if at least one of the selected files is conflicted.
        for (FileSystemEntry selectedFile : fSelectedFiles) {
            if (getLocalStatusForFile(selectedFile) == LocalStatus.CONFLICTED) {
                enabled = true;
            }
        }

        setEnabled(enabled);
    }

    /**
     * Stricter than setState: every selected entry must be CONFLICTED. An empty selection counts
     * as applicable, since the loop never runs.
     */
    public boolean isApplicable() {
        boolean applicable = true;
        for (FileSystemEntry selectedFile : fSelectedFiles) {
            if (getLocalStatusForFile(selectedFile) != LocalStatus.CONFLICTED) {
                applicable = false;
            }
        }

        return applicable;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The files come from the provider at click time, not from fSelectedFiles, so the enabled
        // state may have been computed for a different selection.
        final String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    // The first ConfigurationManagementException stops the loop, so later files
                    // stay unresolved.
                    for (File file : files) {
                        fAdapter.resolveConflict(file);
                    }
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                } finally {
                    try {
                        // The cache is refreshed in the finally block, so statuses of files
                        // resolved before a failure are still picked up.
                        fCache.refresh();
                    } catch (ConfigurationManagementException ex) {
                        SCExceptionHandler.handle(ex);
                    }
                }
            }
        });
    }
}
