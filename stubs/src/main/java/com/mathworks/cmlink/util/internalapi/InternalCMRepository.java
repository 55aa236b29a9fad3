// Stand-in for the host's source-control repository access: only the members the plug-in calls.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.RepositorySupportedFeature;

import java.awt.Frame;
import java.io.File;

public interface InternalCMRepository extends InternalCMInteractor {

    String browseForRepositoryPath(String start, Frame parent) throws ConfigurationManagementException;

    SandboxMapping browseForSandboxMapping(String start, File sandbox, Frame parent)
            throws ConfigurationManagementException;

    boolean isFeatureSupported(RepositorySupportedFeature feature);

    boolean isInternalFeatureSupported(InternalRepositorySupportedFeature feature);

    void retrieveSandboxFromRepository(String repositorySpecifier, File sandbox)
            throws ConfigurationManagementException;
}
