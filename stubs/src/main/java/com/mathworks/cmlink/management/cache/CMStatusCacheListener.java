// Stand-in for the host's status cache listener: only the members the plug-in implements.
package com.mathworks.cmlink.management.cache;

public interface CMStatusCacheListener {

    void update();
}
