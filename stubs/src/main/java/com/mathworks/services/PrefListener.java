// Stand-in for the host's preference listener: only the members the plug-in calls.
package com.mathworks.services;

public interface PrefListener {

    void prefChanged(final PrefEvent event);
}
