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

public class CMCheckOutAction extends CMAction {
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    public CMCheckOutAction(SccFileProvider fileProvider, InternalCMAdapter adapter, CmStatusCache cache,
                                          List<FileSystemEntry> selectedFiles, ExecutorService executorService) {

         super(adapter, cache, "explorer.menu.cm.checkout");
        fProvider = fileProvider;
        fAdapter = adapter;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        setState();
    }

    void setState() {
        // Enabled only when every item is under control and at least one is not yet checked out.
        setEnabled(!allItemsCheckedOut()
                   && allItemsUnderControl());
    }

    @Override
    public boolean isApplicable() {
        // Applies only to a non-empty selection and only when the adapter supports locking.
        return (!fSelectedFiles.isEmpty()
                && isFileLockingSupported());
    }

    private boolean isFileLockingSupported() {
        // A null adapter counts as no locking support and avoids a NullPointerException.
        return (fAdapter != null && fAdapter.isFeatureSupported(AdapterSupportedFeature.LOCK));
    }

    private boolean allItemsCheckedOut() {
        boolean allCheckedOut = true;
        for (final FileSystemEntry file : fSelectedFiles) {
            if (!currentlyCheckedOut(file)) {
                allCheckedOut = false;
                break;
            }
        }
        return allCheckedOut;
    }

    private boolean allItemsUnderControl() {
        boolean allUnderControl = true;
        for (final FileSystemEntry file : fSelectedFiles) {
            final LocalStatus localStatus = SCStatusCacheUtil.getLocalStatusForFile(file, fCache);
            if (!SCStatusCacheUtil.fileIsUnderControl(localStatus)) {
                allUnderControl = false;
                break;
            }
        }
        return allUnderControl;
    }

    private boolean currentlyCheckedOut(FileSystemEntry file) {

        return SCStatusCacheUtil.isCheckedOut(file, fCache);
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
                    // As with add, the cache is refreshed only when the checkout succeeds.
                    fAdapter.checkout(files);
                    fCache.refresh();
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        });

    }
}
