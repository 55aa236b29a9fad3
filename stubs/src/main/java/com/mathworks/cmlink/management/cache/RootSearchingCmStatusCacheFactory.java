// Stand-in for the host's factory that finds the sandbox root of a folder: only the members the plug-in calls.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.pool.CmStatusCacheProvider;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

import java.io.File;

public class RootSearchingCmStatusCacheFactory {

    private final CmStatusCacheProvider fProvider;
    private final MonitoringApplicationInteractor fInteractor;

    public RootSearchingCmStatusCacheFactory(final CmStatusCacheProvider provider,
                                             final MonitoringApplicationInteractor interactor) {
        fProvider = provider;
        fInteractor = interactor;
    }

    // Returns the cache of the nearest folder (the folder itself, then its parents if searchParents)
    // that is under source control, or the folder's own cache if none is.
    public CmStatusCache provideCacheFor(final File folder, final boolean searchParents)
            throws ConfigurationManagementException {
        final CmStatusCache own = fProvider.provideCacheFor(fInteractor, folder);
        if (own.usingCM() || !searchParents) {
            return own;
        }
        for (File parent = folder.getParentFile(); parent != null; parent = parent.getParentFile()) {
            final CmStatusCache cache = fProvider.provideCacheFor(fInteractor, parent);
            if (cache.usingCM()) {
                return cache;
            }
        }
        return own;
    }
}
