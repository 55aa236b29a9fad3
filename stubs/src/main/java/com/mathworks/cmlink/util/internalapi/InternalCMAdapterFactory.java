// Stand-in for the host's factory of one kind of source-control adapter: the members the plug-in calls, and those the status cache pool calls.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

import java.io.File;

public interface InternalCMAdapterFactory {

    // The adapter of the sandbox with this root, reporting through the interactor.
    InternalCMAdapter getAdapter(File sandboxRoot, MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException;

    String getDescription();

    String getName();

    InternalCMRepository getRepository(MonitoringApplicationInteractor interactor);

    // True when the folder is the root of a sandbox of this kind.
    boolean isDirSandboxForThisAdapter(File folder);
}
