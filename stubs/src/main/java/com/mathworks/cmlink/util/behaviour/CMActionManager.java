// Stand-in for the host's source-control action manager: only the members the plug-in calls.
package com.mathworks.cmlink.util.behaviour;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;

import java.io.File;

public interface CMActionManager {

    Revision getCurrentRevision(File file) throws ConfigurationManagementException;
}
