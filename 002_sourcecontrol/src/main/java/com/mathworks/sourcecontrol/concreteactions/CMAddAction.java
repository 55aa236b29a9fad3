package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;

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

    public CMAddAction(SccFileProvider fileProvider, InternalCMAdapter adapter, CmStatusCache cache,
                                          List<FileSystemEntry> selectedFiles, ExecutorService executorService) {

        super(adapter, cache, "explorer.menu.cm.add");
        fProvider = fileProvider;
        fAdapter = adapter;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    public void setState() {
        boolean enabled = true;
        for (FileSystemEntry item : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(item);
            // A NOT_UNDER_CM entry keeps the action enabled unless it is a real folder and the
            // adapter does not store folders. Any other status disables it.
            if (status == LocalStatus.NOT_UNDER_CM && !(SCStatusCacheUtil.isRealDirectory(item) &&
                    fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED))) {
                continue;
            }

            enabled = false;
        }
        this.setEnabled(enabled);
    }

    @Override
    public boolean isApplicable() {
        // The result is true for an empty selection.
        boolean canAdd =true;
        for (FileSystemEntry item : fSelectedFiles) {

            LocalStatus status = getLocalStatusForFile(item);
            if (status != LocalStatus.NOT_UNDER_CM) {
                canAdd = false;
            }
        }
        return canAdd;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String[] filesSelected = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String fileStr : filesSelected) {
            files.add(new File(fileStr));
        }
        fExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    // The cache is refreshed only after a successful add. On failure the cache is
                    // left stale and the error is reported.
                    fAdapter.add(files);
                    fCache.refresh();
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        });

    }
}
