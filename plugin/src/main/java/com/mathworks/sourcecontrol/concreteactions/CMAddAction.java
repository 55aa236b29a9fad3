/*
 * Menu action that puts untracked files under source control. At construction it sets its enabled
 * state from the cached status of the chosen entries. When triggered, it reads the current
 * selection from the file provider and runs the adapter's add on the supplied executor. It then
 * refreshes the cache so the new statuses show.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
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

public class CMAddAction extends CMAction {

    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMAddAction(SccFileProvider provider,
                       InternalCMAdapter adapter,
                       CmStatusCache cache,
                       List<FileSystemEntry> selectedFiles,
                       ExecutorService executorService) {
        super(adapter, cache, "explorer.menu.cm.add");
        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;
        // The read-only view stops this class from altering the list, but later changes made
        // through the caller's list still show through it.
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    /**
     * Enabled only if every entry is NOT_UNDER_CM and none is a real directory when the adapter
     * reports FOLDERS_NOT_STORED. For example, a new file plus a new folder under such an adapter
     * gives disabled. An empty selection leaves it enabled.
     */
    public void setState() {
        boolean enabled = true;
        for (FileSystemEntry fileEntry : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(fileEntry);
            if (!(status == LocalStatus.NOT_UNDER_CM)) {
                enabled = false;
            } else if (SCStatusCacheUtil.isRealDirectory(fileEntry) && fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED)) {
                enabled = false;
            }
        }
        setEnabled(enabled);
    }

    /**
     * Unlike setState, folders are not checked here, so an untracked folder can be applicable yet
     * disabled. An empty list returns true.
     */
    public boolean isApplicable() {
        boolean applicable = true;
        for (FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if (status != LocalStatus.NOT_UNDER_CM) {
                applicable = false;
            }
        }
        return applicable;
    }


    public void actionPerformed(ActionEvent e) {
        // Paths come from the provider when the action fires, not from fSelectedFiles captured at
        // construction.
        final String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        // The add and refresh run off the calling thread. The refresh follows only a successful
        // add, and a ConfigurationManagementException goes to SCExceptionHandler instead.
        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    fAdapter.add(files);
                    fCache.refresh();
                } catch (ConfigurationManagementException ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }

}
