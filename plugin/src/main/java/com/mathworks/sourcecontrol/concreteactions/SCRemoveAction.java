/*
 * Removes the provider's selected files from source control on a background executor and then
 * refreshes their cached status. The action is always enabled, but it is applicable only when
 * every selected entry's local status is UNMODIFIED.
 */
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

public class SCRemoveAction extends CMAction
{

    private final CmStatusCache cache;
    private final InternalCMAdapter adapter;
    private final SccFileProvider provider;
    private final List<FileSystemEntry> selectedFiles;
    private final ExecutorService executorService;

    public SCRemoveAction(final SccFileProvider provider,
                          final InternalCMAdapter adapter,
                          final CmStatusCache cache,
                          final List<FileSystemEntry> selectedFiles,
                          ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.remove");
        this.provider = provider;
        this.adapter = adapter;
        this.cache = cache;
        this.selectedFiles = Collections.unmodifiableList(selectedFiles);
        this.executorService = executorService;
        setState();
    }

    private void setState()
    {
        setEnabled(true);
    }

    @Override
    public boolean isApplicable()
    {
        // Every entry is checked without breaking early; a single entry that is not UNMODIFIED
        // makes the result false, and an empty selection gives true.
        boolean isApplicable = true;
        for (FileSystemEntry entry : selectedFiles) {
            if (getLocalStatusForFile(entry) != LocalStatus.UNMODIFIED) {
                isApplicable = false;
            }
        }
        return isApplicable;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // File paths come from the provider, not from the selection list that isApplicable
        // checked.
        final String[] fileNames = provider.getSelectedFiles();
        final List<File> files = new ArrayList<>();
        for (String fileName : fileNames) {
            files.add(new File(fileName));
        }

        // Adapter work runs on the executor so that the calling thread is not held up.
        executorService.execute(new Runnable() {
            public void run()
            {
                try {
                    // The cache is refreshed only after remove returns normally; if remove throws,
                    // the exception is reported and the cached status is left as it was.
                    adapter.remove(files);
                    cache.refresh(files);
                }
                catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

}
