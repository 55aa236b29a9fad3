// Stand-in for the host's shared pool of status caches: only the members the plug-in calls.
package com.mathworks.cmlink.management.pool.shared;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.management.pool.CmStatusCacheProvider;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

import java.io.File;

public class SingletonPooledCmStatusCacheProvider implements CmStatusCacheProvider {

    private static final SingletonPooledCmStatusCacheProvider sInstance = new SingletonPooledCmStatusCacheProvider();

    private SingletonPooledCmStatusCacheProvider() {
    }

    public static SingletonPooledCmStatusCacheProvider getInstance() {
        return sInstance;
    }

    @Override
    public CmStatusCache provideCacheFor(final MonitoringApplicationInteractor interactor, final File root)
            throws ConfigurationManagementException {
        throw new UnsupportedOperationException("waits for the status caches stand-in");
    }
}
