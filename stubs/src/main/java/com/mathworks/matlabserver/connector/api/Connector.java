// Stand-in for the host's connector (its local web server): only the members the plug-in calls.
package com.mathworks.matlabserver.connector.api;

public final class Connector {

    // The connector's local HTTP address on this machine; a setting may point it elsewhere.
    private static final String sBaseUrl = System.getProperty("connector.url", "http://localhost");

    private Connector() {
    }

    // The full URL of a path ("/..."), with optional query, served by the connector.
    public static String getUrl(final String path) {
        return sBaseUrl + path;
    }
}
