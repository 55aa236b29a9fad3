// Stand-in for the host's connection to a source-control system: only the members the plug-in calls.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;

public interface InternalCMInteractor {

    void connect() throws ConfigurationManagementException;

    void disconnect() throws ConfigurationManagementException;

    String getSystemName();

    boolean isReady();

    boolean isFeatureSupported(InteractorSupportedFeature feature);

    void buildCustomActions(CustomizationWidgetFactory factory);
}
