// Stand-in for the host's desktop services: only the members the plug-in calls.
package com.mathworks.mlservices;

public final class MatlabDesktopServices {

    private static final Desktop sDesktop = new Desktop();

    private MatlabDesktopServices() {
    }

    public static Desktop getDesktop() {
        return sDesktop;
    }
}
