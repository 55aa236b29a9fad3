// Stand-in for the host's listener to connection changes: only the members the plug-in implements.
package com.mathworks.cmlink.util.events;

public interface ConnectionListener {

    void connectionStatusChanged();
}
