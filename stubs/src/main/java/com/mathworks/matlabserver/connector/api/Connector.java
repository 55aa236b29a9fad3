// Stand-in for the host's connector (its local web server): only the members the plug-in calls.
package com.mathworks.matlabserver.connector.api;

public final class Connector {

    // The connector's default local HTTP address.
    private static final String sBaseUrl = "http://localhost:31415";

    private Connector() {
    }

    // The full URL of a path ("/..."), with optional query, served by the connector.
    public static String getUrl(final String path) {
        return sBaseUrl + (path.startsWith("/") ? path : "/" + path);
    }
}
