// Stand-in for the host's adapter custom action: only the members the plug-in calls.
package com.mathworks.cmlink.api.customization;

import com.mathworks.cmlink.api.ConfigurationManagementException;

public interface CoreAction {

    void execute() throws ConfigurationManagementException;
}
