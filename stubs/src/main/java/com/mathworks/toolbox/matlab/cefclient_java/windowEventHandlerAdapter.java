// Stand-in for the host's web-window event handler: only the members the plug-in overrides.
package com.mathworks.toolbox.matlab.cefclient_java;

/** Receives events of a web window; the defaults accept them. */
public class windowEventHandlerAdapter {
    /** Returns true to let the window close. */
    public boolean handleWindowClosing() {
        return true;
    }
}
