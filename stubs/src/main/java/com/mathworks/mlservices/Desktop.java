// Stand-in for the host's desktop (returned by MatlabDesktopServices.getDesktop()): only the members the plug-in calls.
package com.mathworks.mlservices;

import java.awt.Component;
import java.awt.Frame;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The desktop's named client components (e.g. "Current Directory") and main frame; a launcher fills them.
public class Desktop {

    private final Map<String, Component> fClients = new ConcurrentHashMap<>();
    private volatile Frame fMainFrame;

    public void addClient(final String name, final Component client) {
        fClients.put(name, client);
    }

    // The client registered under that name, or null.
    public Component getClient(final String name) {
        return fClients.get(name);
    }

    public void setMainFrame(final Frame frame) {
        fMainFrame = frame;
    }

    // The main frame, or null until one is set.
    public Frame getMainFrame() {
        return fMainFrame;
    }
}
