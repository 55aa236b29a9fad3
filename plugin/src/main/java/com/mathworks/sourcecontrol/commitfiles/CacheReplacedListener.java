/*
 * Callback handed a status cache, so a listener can attach to it.
 */
package com.mathworks.sourcecontrol.commitfiles;

import com.mathworks.cmlink.management.cache.CmStatusCache;

public interface CacheReplacedListener {

    public void updateCache(CmStatusCache cmStatusCache);

}
