// Stand-in for the host's help services: only the members the plug-in calls.
package com.mathworks.mlservices;

import java.io.File;

public final class MLHelpServices {

    private MLHelpServices() {
    }

    // The help map file <docroot>/<product>/<mapName>.map; the doc root is "help" in the working dir.
    public static String getMapfileName(final String product, final String mapName) {
        final File docRoot = new File(System.getProperty("user.dir"), "help");
        return new File(new File(docRoot, product), mapName + ".map").getPath();
    }
}
