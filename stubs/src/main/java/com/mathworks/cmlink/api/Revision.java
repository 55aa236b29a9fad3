// Stand-in for the host's source-control revision: only the members the plug-in calls.
package com.mathworks.cmlink.api;

public interface Revision {

    String getStringRepresentation();
}
