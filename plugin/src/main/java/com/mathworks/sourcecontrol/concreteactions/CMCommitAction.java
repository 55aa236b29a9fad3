/*
 * Builds the Commit action for the current file selection. It is enabled when any selected entry
 * has local changes, and it is shown only when the adapter allows committing single files. When
 * triggered, it checks in the selected paths on a background executor. The comment comes from a
 * dialog unless the adapter supplies its own. The status cache is refreshed after a successful
 * checkin so views pick up the new states.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.CommentRetrieverDialog;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of a Commit operation
 */
public class CMCommitAction extends CMAction
{
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;

    /**
     * Instantiate a Commit.
     * @param adapter CM adapter
     * @param cache CM tracker
     * @param executor ExecutorService for queueing long-running jobs
     */
    public CMCommitAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selection, ExecutorService executor)
    {
        super(adapter, cache, "explorer.menu.cm.commit");

        fProvider = provider;
        fAdapter = adapter;
        fCache = cache;
        // The list is wrapped read-only so this action cannot change the selection that setState
        // reads. It is a view over the caller's list, not a copy.
        fSelectedFiles = Collections.unmodifiableList(selection);
        fExecutorService = executor;

        // setState is private and is called only here, so the enabled flag reflects the statuses
        // read during construction.
        setState();
    }

    /**
     * Each status is looked up through the inherited getLocalStatusForFile.
     */
    private void setState()
    {
        boolean enabled = false;
        for(FileSystemEntry file : fSelectedFiles) {

            LocalStatus status = getLocalStatusForFile(file);
            // One qualifying entry is enough: a selection of one UNMODIFIED file and one MODIFIED
            // file enables the action. An empty selection leaves it disabled.
            if (status == LocalStatus.MODIFIED || status == LocalStatus.ADDED || status == LocalStatus.DELETED) {
                enabled = true;
            }
        }
        this.setEnabled(enabled);
    }

    /**
     * Should this Commit action be shown?
     * @return boolean
     */
    @Override
    public boolean isApplicable()
    {
        //If the adapter does not support commiting individual files
        if(fAdapter.isFeatureSupported(AdapterSupportedFeature.SINGLE_FILE_COMMITS_NOT_POSSIBLE)){
            return false;
        }
        return true;
    }

    public void actionPerformed(ActionEvent ae)
    {
        List<File> files = new ArrayList<File>();
        // Paths are read from the provider at click time rather than from fSelectedFiles. The
        // checkin therefore covers every selected path, including ones whose status alone would
        // not have enabled the action.
        String[] selectedFiles =  fProvider.getSelectedFiles();
        for(String file : selectedFiles) {
            files.add(new File(file));        
        }
        // The comment prompt, checkin and refresh all run on the executor, not on the calling
        // thread. The files list is filled before submission and only read by the task.
        fExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    String commentToUse = "";
                    // When the adapter handles its own comment dialog, no prompt is shown and an
                    // empty comment is passed to checkin.
                    if (!fAdapter.isFeatureSupported(AdapterSupportedFeature.CUSTOM_COMMIT_COMMENT_DIALOG)){                    
                        commentToUse = CommentRetrieverDialog.getComment(SCAdapterConnectionManager.getInstance().getApplicationInteractor());
                        if(commentToUse == null){ //User cancelled in comment dialog
                            return;
                        }
                    }

                    // The refresh comes after the checkin so the cache sees the committed states.
                    // If checkin throws, the refresh is skipped and only the error is reported.
                    fAdapter.checkin(files, commentToUse);
                    fCache.refresh();
                }
                catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });

    }

}
