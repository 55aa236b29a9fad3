// Stand-in for the host's status broadcaster: the plug-in only uses it as a type.
package com.mathworks.cmlink.api;

public interface StatusBroadcaster {
}
