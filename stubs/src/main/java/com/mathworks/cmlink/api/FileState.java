// Stand-in for the host's per-file source-control state: only the members the plug-in calls.
package com.mathworks.cmlink.api;

public interface FileState {

    LocalStatus getLocalStatus();

    boolean hasLock();
}
