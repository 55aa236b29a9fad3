/*
 * Builds the Commit All action, which checks in everything under the project root instead of a
 * file selection. It is always applicable. It is enabled when the changeset fetched from the cache
 * at construction is non-empty, or when the adapter accepts empty commits. When run, it asks for a
 * comment unless the adapter has its own dialog, checks in on the executor, then refreshes the
 * cache. On failure it still refreshes before reporting the error.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.cmlink.util.ui.dialog.CommentRetrieverDialog;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of a Commit all operation.
 */
public final class CMCommitAllAction extends CMAction
{
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private Collection<File> fModifiedFiles;
    private ExecutorService fExecutorService;
    private static ResourceBundle sResIcons = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS");

    public CMCommitAllAction(InternalCMAdapter adapter, CmStatusCache cache, ExecutorService executor)
    {
        super(adapter, cache, "explorer.menu.cm.commitall", CMUtilIcons.getIcon(sResIcons.getString("icon.commit")));

        fAdapter = adapter;
        fCache = cache;
        // The changeset is read once here; setState tests this collection rather than asking the
        // cache again.
        fModifiedFiles = fCache.getChangeset();
        fExecutorService = executor;

        setState();
    }
    
    /**
     * This method is package-private, so other classes in the package can call it to recompute the
     * flag from the stored changeset.
     */
    void setState()
    {
        boolean enabled;
        try {
            // Example: an empty changeset enables the action only if canCommitEmpty returns true.
            // If that query throws, the action is disabled instead of propagating the exception.
            enabled = !fModifiedFiles.isEmpty() || fAdapter.canCommitEmpty();
        }
        catch (ConfigurationManagementException e) {
            enabled = false;
        }
        this.setEnabled(enabled);
    }

    @Override
    public boolean isApplicable()
    {
        return true;
    }

    public void actionPerformed(ActionEvent e)
    {
        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try {
                    String commentToUse = "";
                    if (!fAdapter.isFeatureSupported(AdapterSupportedFeature.CUSTOM_COMMIT_COMMENT_DIALOG)){
                        commentToUse = CommentRetrieverDialog.getComment(SCAdapterConnectionManager.getInstance().getApplicationInteractor());
                        if(commentToUse == null){ //User cancelled in comment dialog
                            return;
                        }
                    }

                    // The project root is looked up at run time from the connection manager, not
                    // captured at construction.
                    fAdapter.checkin(SCAdapterConnectionManager.getInstance().getProject().getProjectRoot(), commentToUse);
                    fCache.refresh();
                }
                catch (ConfigurationManagementException e) {
                    // The cache is refreshed before the error is reported, so views reflect
                    // whatever state the failed checkin left.
                    refreshCacheIgnoringAnyException();
                    SCExceptionHandler.handle(e);
                }
            }
        });

    }
    
    /**
     * A refresh failure goes to the same handler. A failed checkin can therefore produce two
     * reports: this one first, then the checkin error.
     */
    private void refreshCacheIgnoringAnyException()
    {
        try {
            fCache.refresh();
        }
        catch (ConfigurationManagementException ex) {
            SCExceptionHandler.handle(ex);
        }
    }
}
