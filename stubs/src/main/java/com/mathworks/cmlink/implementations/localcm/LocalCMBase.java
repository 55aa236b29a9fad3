// Stand-in for the host's local (no source control) integration: only the members the plug-in calls.
package com.mathworks.cmlink.implementations.localcm;

public class LocalCMBase {

    private static final String sIntegrationName = "No source control integration";

    public static String getIntegrationName() {
        return sIntegrationName;
    }
}
