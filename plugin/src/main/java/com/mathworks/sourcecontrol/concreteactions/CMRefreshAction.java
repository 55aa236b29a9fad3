/*
 * Builds the Refresh action, which is always shown and always enabled. When triggered, it
 * canonicalizes the selected paths. If none remain, it refreshes the whole status cache. Otherwise
 * it refreshes just those files, after dropping any that no longer exist on disk. Both refresh
 * paths run on the executor and send adapter errors to the shared handler.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of a Refresh operation
 */
public final class CMRefreshAction extends CMAction
{
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    private static ResourceBundle sResIcons = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS");

    public CMRefreshAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, ExecutorService executor)
    {
        super(adapter, cache, "explorer.menu.cm.refresh", CMUtilIcons.getIcon(sResIcons.getString("icon.refresh")));

        fProvider = provider;
        fCache = cache;
        fExecutorService = executor;

        setState();
    }
    
    /**
     * The flag is set to enabled regardless of the selection.
     */
    private void setState()
    {
            this.setEnabled(true);
    }

    @Override
    public boolean isApplicable()
    {
        return true;
    }

    public void actionPerformed(ActionEvent ae)
    {
        String[] selectedFiles =  fProvider.getSelectedFiles();
        List<File> files = new ArrayList<File>();
        // Each path is canonicalized. A path whose canonical form cannot be resolved is reported
        // and skipped without stopping the loop.
        for(String file : selectedFiles) {
            try {
                File canonical = new File(file).getCanonicalFile();
                files.add(canonical);
            }
            catch (IOException e) {
                SCExceptionHandler.handle(e);    
            }
            
        }
        // An empty list means either nothing was selected or every path failed canonicalization,
        // and both cases fall back to a full refresh. Example: two selected paths with one failing
        // refreshes only the other.
        if (files.isEmpty()) { 
            refreshSandbox();
        }
        else {
            refreshSelection(files);
        }        
    }
    
    private void refreshSandbox() {
        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try {
                    fCache.refresh();
                }
                catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }
    
    private void refreshSelection(final List<File> files) {
        fExecutorService.execute(new Runnable(){
            public void run()
            {
                try {
                    // The existence check happens inside the task, so it reflects the disk at run
                    // time. Removal goes through the iterator, which ArrayList permits during
                    // iteration.
                    for(Iterator<File> it = files.iterator(); it.hasNext();) {
                          File file = it.next();
                          if(!file.exists()) {
                              it.remove();
                          }    
                    }
                    // If every path was dropped, nothing is refreshed, not even the whole cache.
                    if(!files.isEmpty()) {
                        fCache.refresh(files);
                    }
                }
                catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }
}
