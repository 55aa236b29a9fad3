/*
 * Offers a menu action that updates the source-controlled root directory in the background. The
 * constructor wires a CMUpdater to the shared status cache and enables the action. The action
 * applies only when the adapter lacks the alternate update feature. Each click hands one update
 * task to the supplied executor, and any ConfigurationManagementException goes to
 * SCExceptionHandler.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

public final class CMUpdateAllAction extends CMAction {

    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    /**
     * Built on the same cache that the superclass receives, so the update and the status display
     * share one state.
     */
    private final CMUpdater fCmUpdater;
    private static ResourceBundle sResIcons
            = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS");   // NON-NLS

    public CMUpdateAllAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, ExecutorService pool) {
        super(adapter, cache, "explorer.menu.cm.updateall",
                CMUtilIcons.getIcon(sResIcons.getString("icon.update")));
        fCmUpdater = new CMUpdater(cache);
        this.fProvider = provider;
        this.fCache = cache;
        this.fExecutorService = pool;

        setState();
    }

    private void setState() {
        setEnabled(true);
    }

    /**
     * Returns false whenever the cache's adapter reports ALTERNATE_UPDATE support.
     */
    public boolean isApplicable() {
        return !fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.ALTERNATE_UPDATE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    fCmUpdater.updateRootDirectory();
                } catch (ConfigurationManagementException e1) {
                    SCExceptionHandler.handle(e1);
                }
            }
        };

        // The update runs on the pool, not the calling thread, and each click queues its own
        // separate task.
        fExecutorService.execute(runnable);
    }
}
