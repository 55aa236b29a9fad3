package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.RolledUpStatusCache;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * A case corrected version of the cmlink rolledup status cache. Files passed to the cache will have their
 * paths changed to match the case of the sandbox root.
 */
final class CaseCorrectRolledUpStatusCache {

    private final RolledUpStatusCache cmlinkRolledUpCache;

    /**
     * Wraps rather than extends, exposing only the two lookups, and both apply case correction.
     */
    CaseCorrectRolledUpStatusCache(final RolledUpStatusCache cmlinkRolledUpCache) {
        this.cmlinkRolledUpCache = cmlinkRolledUpCache;
    }

    Map<LocalStatus, Collection<File>> getCachedRolledUpStatus(final File folder) {
        // The folder key is case corrected so it matches the form used when the cache was filled.
        return cmlinkRolledUpCache.getCachedRolledUpStatus(SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(folder, SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath()));
    }

    boolean hasRolledUpStatus(final File folder) {
        return cmlinkRolledUpCache.hasRolledUpStatus(SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(folder, SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath()));
    }

}
