package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * CMUpdateAllAction - updates all files in the root directory.
 */
public final class CMUpdateAllAction extends CMAction
{
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    private final CMUpdater fCmUpdater;
    private static ResourceBundle sResIcons = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS"); //$NON-NLS-1$

    public CMUpdateAllAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
            ExecutorService executorService)
    {
        super(adapter, cache, "explorer.menu.cm.updateall", CMUtilIcons.getIcon(sResIcons.getString("icon.update"))); //$NON-NLS-1$
        fCmUpdater = new CMUpdater(cache);
        fProvider = provider;
        fCache = cache;
        fExecutorService = executorService;
        setState();
    }

    private void setState()
    {
        // Always enabled; whether it shows up at all is decided by isApplicable.
        setEnabled(true);
    }

    public boolean isApplicable()
    {
        // Hidden when the adapter has its own ALTERNATE_UPDATE feature.
        return !fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.ALTERNATE_UPDATE);
    }

    public void actionPerformed(ActionEvent event)
    {
        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Asks the user first, then runs on the executor thread.
                    fCmUpdater.updateRootDirectory();
                }
                catch (ConfigurationManagementException ex)
                {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }

}
