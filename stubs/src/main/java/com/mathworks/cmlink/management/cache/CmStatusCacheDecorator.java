// Stand-in for the host's status cache decorator: passes every call to the wrapped cache.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.util.Collection;

public class CmStatusCacheDecorator implements CmStatusCache {

    private final CmStatusCache fCache;

    public CmStatusCacheDecorator(final CmStatusCache cache) {
        fCache = cache;
    }

    @Override
    public void addListener(final CMStatusCacheListener listener) {
        fCache.addListener(listener);
    }

    @Override
    public void removeListener(final CMStatusCacheListener listener) {
        fCache.removeListener(listener);
    }

    @Override
    public void dispose() {
        fCache.dispose();
    }

    @Override
    public InternalCMAdapter getAdapter() {
        return fCache.getAdapter();
    }

    @Override
    public Collection<File> getChangeset() {
        return fCache.getChangeset();
    }

    @Override
    public InternalFileState getFileState(final File file) {
        return fCache.getFileState(file);
    }

    @Override
    public Boolean isLatest(final File file) {
        return fCache.isLatest(file);
    }

    @Override
    public Collection<File> getKnownFiles() {
        return fCache.getKnownFiles();
    }

    @Override
    public File getRoot() {
        return fCache.getRoot();
    }

    @Override
    public void refresh() throws ConfigurationManagementException {
        fCache.refresh();
    }

    @Override
    public void refresh(final Collection<File> files) throws ConfigurationManagementException {
        fCache.refresh(files);
    }

    @Override
    public boolean usingCM() {
        return fCache.usingCM();
    }

    @Override
    public void waitForAllUpdatesToFinish() {
        fCache.waitForAllUpdatesToFinish();
    }
}
