package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * Menu action that fetches the latest revisions for the selected files through CMUpdater on the
 * supplied executor.
 */
public final class CMUpdateSelectionAction extends CMAction {
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    private List<FileSystemEntry> fSelectedFiles;
    private final CMUpdater fCmUpdater;

    private static ResourceBundle sResIcons
            = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS");   // NON-NLS

    public CMUpdateSelectionAction(SccFileProvider provider, InternalCMAdapter adapter,
            CmStatusCache cache, List<FileSystemEntry> selectedFiles, ExecutorService pool) {
        super(adapter, cache, "explorer.menu.cm.updateselection",
                CMUtilIcons.getIcon(sResIcons.getString("icon.update")));
        fCmUpdater = new CMUpdater(cache);
        this.fProvider = provider;
        this.fCache = cache;
        this.fExecutorService = pool;
        this.fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
    }

    /**
     * Disabled if any selected entry is NOT_UNDER_CM or UNKNOWN. Every other status, including
     * ADDED and MISSING, leaves the action enabled, and so does an empty selection.
     */
    private void setState() {
        boolean result = true;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if (status == LocalStatus.NOT_UNDER_CM || status == LocalStatus.UNKNOWN)
                result = false;
        }
        setEnabled(result);
    }

    /**
     * Hidden when the adapter supports an alternate update, the same rule as for update-all.
     */
    public boolean isApplicable() {
        return !fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.ALTERNATE_UPDATE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is read from the provider at click time. There is no null guard, so a null
        // array would throw.
        String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Confirmation happens inside the updater. If the user declines, no files are
                    // fetched.
                    fCmUpdater.updateIndividualFiles(files);
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        };

        fExecutorService.execute(runnable);
    }

}
