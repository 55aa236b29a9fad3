package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.management.cache.CmStatusCacheDecorator;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.util.Collection;

/**
 * A case corrected version of the cmlink status cache. Files passed to the cache will have their
 * paths changed to match the case of the sandbox root.
 */
final class CaseCorrectCache extends CmStatusCacheDecorator {

    CaseCorrectCache(final CmStatusCache cache) {
        super(cache);
    }

    /**
     * Every call adjusts the paths to the case of the current project root before reaching the
     * wrapped cache, so lookups match entries stored under that case.
     */
    @Override
    public void refresh(final Collection<File> files) throws ConfigurationManagementException {
        super.refresh(SCStatusCacheUtil.changeFileCollectionPathsToMatchCaseOfSandboxRoot(files, SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath()));
    }

    @Override
    public InternalFileState getFileState(File file) {
        // The root is looked up on every call, so it follows whichever project is current at that
        // moment.
        return super.getFileState(SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(file, SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath()));
    }

    @Override
    public Boolean isLatest(File file) {
        return super.isLatest(SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(file, SCAdapterConnectionManager.getInstance().getProject().getProjectRoot().getPath()));
    }

}
