// Stand-in for the host's disposable resource: only the members the plug-in calls.
package com.mathworks.util;

public interface Disposable {

    void dispose();
}
