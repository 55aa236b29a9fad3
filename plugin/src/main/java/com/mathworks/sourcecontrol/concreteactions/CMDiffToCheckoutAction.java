/*
 * Builds the action that compares each selected file with its current checked-out revision. It is
 * shown only when no selected entry is a real directory and the adapter supports export plus a way
 * to look up revisions. It is enabled only when every entry is modified or conflicted. When
 * triggered, it collects the selected paths, creates an action manager for revision lookup, and
 * queues an inner runnable on the executor. That runnable opens one comparison per file through a
 * differencer bound to the current project.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.behaviour.BasicCMActionManager;
import com.mathworks.cmlink.util.behaviour.CMActionManager;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of Diff-to-checked-out operation
 */
public class CMDiffToCheckoutAction extends CMAction
{
    private final InternalCMAdapter fAdapter;
    private final SccFileProvider fProvider;
    private final List<FileSystemEntry> fSelectedFiles;
    private final ExecutorService fExecutorService;

    /**
     * Instantiate a Diff action.
     * @param adapter CM adapter
     * @param cache CM tracker
     * @param executor ExecutorService for queueing long-running jobs
     */
    public CMDiffToCheckoutAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
                                 List<FileSystemEntry> selection, ExecutorService executor)
    {
        super(adapter, cache, "explorer.menu.cm.diffToCheckedOut");

        fProvider = provider;
        fAdapter = adapter;
        fSelectedFiles = Collections.unmodifiableList(selection);
        fExecutorService = executor;

        setState();
    }

    /**
     * The action is enabled only if every selected entry is MODIFIED or CONFLICTED and none is a
     * real directory; one UNMODIFIED file disables it. An empty selection stays enabled because
     * the loop never runs.
     */
    void setState()
    {
        boolean enabled = true;
        for(final FileSystemEntry file : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(file);
            if ((status != LocalStatus.MODIFIED && status != LocalStatus.CONFLICTED) || SCStatusCacheUtil.isRealDirectory(file)) {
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
        // A single real directory anywhere in the selection hides the action.
        boolean enabled = true;
        for(final FileSystemEntry file : fSelectedFiles) {
            if (SCStatusCacheUtil.isRealDirectory(file)) {
                enabled = false;
            }
        }
        // EXPORT must be supported together with LIST_REVISIONS or LATEST_REVISION. For example,
        // an adapter with EXPORT and only LATEST_REVISION qualifies.
        return enabled &&
               fAdapter.isFeatureSupported(AdapterSupportedFeature.EXPORT) &&
                   (fAdapter.isFeatureSupported(AdapterSupportedFeature.LIST_REVISIONS) || fAdapter.isFeatureSupported(AdapterSupportedFeature.LATEST_REVISION));
    }

    public void actionPerformed(ActionEvent ae)
    {
        List<File> files = new ArrayList<File>();
        String[] selectedFiles =  fProvider.getSelectedFiles();

        // The manager is built on the calling thread and handed to the task, which asks it for
        // each file's current revision.
        BasicCMActionManager revisionManager = new BasicCMActionManager(fAdapter);
        for(String path : selectedFiles) {
            files.add(new File(path));        
        }

        fExecutorService.execute(new RevisionDifferencerRunnable(files, revisionManager));
    }

    /**
     * This is an inner, non-static class: it reads the enclosing action's fAdapter, so it exists
     * only alongside an instance of the action.
     */
    class RevisionDifferencerRunnable implements Runnable
    {
        private final List<File> files;
        private final CMActionManager cmActionManager;

        public RevisionDifferencerRunnable(List<File> files, CMActionManager cmActionManager)
        {
            this.files = files;
            this.cmActionManager = cmActionManager;
        }

        @Override
        public void run()
        {
            // A new differencer is made for each run, using the project that is current when the
            // task executes.
            final FileRevisionDifferencer revDiffer = new SCFileRevisionDifferencer(fAdapter, SCAdapterConnectionManager.getInstance().getProject());
            try {
                // Files are compared in list order. An exception for any file ends the loop, so
                // later files are not compared and that one error is reported.
                for(File file : files){
                   revDiffer.showDifferenceTo(file, cmActionManager.getCurrentRevision(file));
                }
            }
            catch (ConfigurationManagementException e) {
                SCExceptionHandler.handle(e);
            }
        }
    }
}
