// Stand-in for the host's desktop services: only the members the plug-in calls.
package com.mathworks.mlservices;

public final class MatlabDesktopServices {

    private static final MatlabDesktop sDesktop = new MatlabDesktop();

    private MatlabDesktopServices() {
    }

    public static MatlabDesktop getDesktop() {
        return sDesktop;
    }
}
