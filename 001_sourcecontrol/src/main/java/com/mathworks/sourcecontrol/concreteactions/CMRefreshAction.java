package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * Refreshes cached status for the selection, or for the whole sandbox when nothing usable is
 * selected.
 */
public final class CMRefreshAction extends CMAction {
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    private static ResourceBundle sResIcons = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS");

    public CMRefreshAction(SccFileProvider provider,
                           InternalCMAdapter adapter,
                           CmStatusCache cache,
                           ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.refresh", CMUtilIcons.getIcon(sResIcons.getString("icon.refresh")));

        fProvider = provider;
        fCache = cache;
        fExecutorService = executorService;
        setState();
    }

    /**
     * Always enabled, whatever the selection.
     */
    private void setState() {
        boolean newState = true;
        setEnabled(newState);
    }

    public boolean isApplicable() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        final String[] selectedFiles = fProvider.getSelectedFiles();

        final List<File> files = new ArrayList<>();
        for (String selectedFile : selectedFiles) {
            try {
                // Canonical paths are handed to the cache; a path that cannot be resolved is
                // reported and dropped rather than aborting the refresh.
                files.add(new File(selectedFile).getCanonicalFile());
            } catch (IOException ioe) {
                SCExceptionHandler.handle(ioe);
            }
        }

        // If every path failed to resolve, this falls back to a full sandbox refresh, not a no-op.
        if (files.isEmpty()) {
            refreshSandbox();
        } else {
            refreshSelection(files);
        }
    }

    private void refreshSandbox() {
        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    fCache.refresh();
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }

    private void refreshSelection(final List<File> files) {
        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    // Deleted files are dropped on the worker thread, at run time, before the
                    // refresh.
                    Iterator fileIterator = files.iterator();
                    while (fileIterator.hasNext()) {
                        if (!((File) fileIterator.next()).exists()) {
                            fileIterator.remove();
                        }
                    }

                    // If all selected files are gone nothing is refreshed; there is no sandbox
                    // fallback here.
                    if (!files.isEmpty()) {
                        fCache.refresh(files);
                    }
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }

}
