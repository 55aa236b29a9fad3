/*
 * Builds the action that compares a selected file with a revision chosen interactively. It is
 * shown only when no selected entry is a real directory and the adapter supports both export and
 * listing revisions. It is enabled only when every entry is under source control, present, and not
 * newly added. When triggered, it takes the first selected path and runs the interactive
 * comparison dialog on the executor, reporting adapter errors to the shared handler.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.ui.dialog.revisions.CompareToRevisionDialog;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of Diff-to-revisions operation
 */
public class CMDiffToVersionAction extends CMAction
{
    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    /**
     * Instantiate a Diff-to-revision action.
     * @param adapter CM adapter
     * @param cache CM tracker
     * @param executor ExecutorService for queueing long-running jobs
     */
    public CMDiffToVersionAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
                                 List<FileSystemEntry> selection, ExecutorService executor)
    {
        super(adapter, cache, "explorer.menu.cm.diffToRevision");
        
        fProvider = provider;
        fAdapter = adapter;
        fSelectedFiles = Collections.unmodifiableList(selection);
        fExecutorService = executor;

        setState();
    }

    /**
     * setState is private and is called only from the constructor, so the enabled flag reflects
     * statuses at construction.
     */
    private void setState()
    {
        boolean enabled = true;
        for(final FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            // Any single entry that is ADDED, MISSING, not under source control, or a real
            // directory disables the action. Example: one MODIFIED file plus one ADDED file
            // disables it, while an empty selection leaves it enabled.
            if (status == LocalStatus.ADDED || status == LocalStatus.MISSING || !SCStatusCacheUtil.fileIsUnderControl(status) || SCStatusCacheUtil.isRealDirectory(file)) {
                enabled = false;
            }
        }
        this.setEnabled(enabled);
    }

    /**
     * Should this Diff action be shown?
     * @return boolean
     */
    @Override
    public boolean isApplicable()
    {
        boolean enabled = true;
        for(final FileSystemEntry file : fSelectedFiles) {
            if (SCStatusCacheUtil.isRealDirectory(file)) {
                enabled = false;
            }
        }
     // Unlike the checked-out diff, LIST_REVISIONS is required here; LATEST_REVISION alone does
     // not qualify.
     return enabled && fAdapter.isFeatureSupported(AdapterSupportedFeature.EXPORT) &&
               fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        String[] selectedFiles =  fProvider.getSelectedFiles();
        // A null or empty selection returns before anything is queued.
        if(selectedFiles==null || selectedFiles.length==0) {
            return;
        }
        
        // Only the first selected path is compared; any further selected paths are ignored.
        final File first = new File(selectedFiles[0]);
        
        fExecutorService.execute(
            new Runnable()
            {
                @Override
                public void run()
                {
                    // The differencer and interactor are obtained inside the task, so they reflect
                    // the project and interactor current when it runs.
                    SCFileRevisionDifferencer revDiffer = new SCFileRevisionDifferencer(fAdapter, SCAdapterConnectionManager.getInstance().getProject());
                    MLApplicationInteractor interactor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
                    try {
                        // The dialog drives the choice of revision and the comparison. Any
                        // ConfigurationManagementException it raises is reported here instead of
                        // escaping on the executor thread.
                        CompareToRevisionDialog.performInteractiveComparison(first, interactor, fAdapter, revDiffer);
                    }
                    catch (ConfigurationManagementException e) {
                        SCExceptionHandler.handle(e);
                    }
                }
            });
    }

}
