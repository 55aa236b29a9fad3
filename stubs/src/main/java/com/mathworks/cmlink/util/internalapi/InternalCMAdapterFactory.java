// Stand-in for the host's factory of one kind of source-control adapter: only the members the plug-in calls.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

public interface InternalCMAdapterFactory {

    String getDescription();

    String getName();

    InternalCMRepository getRepository(MonitoringApplicationInteractor interactor);
}
