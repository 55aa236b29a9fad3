/*
 * Removes the selected files from source control and then deletes them from disk through the
 * explorer, all on a background executor. Enablement and applicability use the same status test in
 * different ways: the action is enabled when at least one entry is UNMODIFIED, but applicable only
 * when all entries are. A receiver sends a file-system deletion notice for each location the
 * explorer deletes.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cfbutils.FileSystemNotificationUtils;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.util.MLFileSystemUtils;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SccFileProvider;
import com.mathworks.sourcecontrol.SourceControlUI;
import com.mathworks.util.AsyncReceiver;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class SCRemoveAndDelete extends CMAction
{
    private final CmStatusCache cache;
    private final InternalCMAdapter adapter;
    private final SccFileProvider provider;
    private final List<FileSystemEntry> selectedFiles;
    private final ExecutorService executorService;
    /**
     * A single receiver is shared by every run of this action; it holds no state of its own.
     */
    private final SCDeleteReceiver deleteReceiver = new SCDeleteReceiver();

    public SCRemoveAndDelete(SccFileProvider provider,
                               InternalCMAdapter adapter,
                               CmStatusCache cache,
                               List<FileSystemEntry> selectedFiles,
                               ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.deleteremove");
        this.provider = provider;
        this.adapter = adapter;
        this.cache = cache;
        this.selectedFiles = Collections.unmodifiableList(selectedFiles);
        this.executorService = executorService;
        setState();
    }

    /**
     * Enabled as soon as one entry is UNMODIFIED. With a selection of one unmodified and one
     * modified entry, the action is enabled while isApplicable returns false; an empty selection
     * leaves it disabled.
     */
    private void setState()
    {
        boolean enabled = false;
        for (FileSystemEntry entry : selectedFiles) {
            if (getLocalStatusForFile(entry) == LocalStatus.UNMODIFIED) {
                enabled = true;
                break;
            }
        }
        setEnabled(enabled);
    }

    @Override
    public boolean isApplicable()
    {
        // Stops at the first entry that is not UNMODIFIED; an empty selection gives true.
        boolean isApplicable = true;
        for (FileSystemEntry entry : selectedFiles) {
            if (getLocalStatusForFile(entry) != LocalStatus.UNMODIFIED) {
                isApplicable = false;
                break;
            }
        }
        return isApplicable;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Paths passed to the adapter come from the provider, while the disk delete below works on
        // selectedFiles.
        final String[] fileNames = provider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String fileName : fileNames) {
            files.add(new File(fileName));
        }

        executorService.execute(new Runnable() {
            public void run()
            {
                try {
                    // The order matters: remove from source control, refresh the cached status,
                    // then delete from disk. If remove or refresh throws, the exception is
                    // reported and no file is deleted.
                    adapter.remove(files);

                    cache.refresh(files);
                    // Deletion goes through the explorer, which passes each deleted location to
                    // deleteReceiver.
                    MLFileSystemUtils.delete(SourceControlUI.getExplorer(), true, selectedFiles, deleteReceiver);
                }
                catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

    private class SCDeleteReceiver extends AsyncReceiver<FileLocation>
    {
        @Override
        public boolean receive(FileLocation location)
        {
            // Tells file-system listeners that the file is gone, and returns true for every
            // location it receives.
            FileSystemNotificationUtils.deleted(location.toFile());
            return true;
        }
    }
}
