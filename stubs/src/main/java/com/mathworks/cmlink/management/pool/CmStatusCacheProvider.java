// Stand-in for the host's provider of status caches: the plug-in only uses it as a type; the root search stand-in calls provideCacheFor.
package com.mathworks.cmlink.management.pool;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

import java.io.File;

public interface CmStatusCacheProvider {

    CmStatusCache provideCacheFor(MonitoringApplicationInteractor interactor, File root)
            throws ConfigurationManagementException;
}
