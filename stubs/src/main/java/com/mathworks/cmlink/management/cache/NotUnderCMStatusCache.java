// Stand-in for the host's status cache of a folder outside any sandbox: no source control, no states.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * The cache of a folder no source control integration knows: it has no adapter and no files.
 */
public final class NotUnderCMStatusCache implements CmStatusCache
{
    private final File fRoot;

    public NotUnderCMStatusCache(final File root)
    {
        fRoot = root;
    }

    @Override
    public void addListener(final CMStatusCacheListener listener)
    {
    }

    @Override
    public void removeListener(final CMStatusCacheListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Null: no adapter works here.
     */
    @Override
    public InternalCMAdapter getAdapter()
    {
        return null;
    }

    @Override
    public Collection<File> getChangeset()
    {
        return Collections.emptyList();
    }

    @Override
    public InternalFileState getFileState(final File file)
    {
        return null;
    }

    @Override
    public Boolean isLatest(final File file)
    {
        return null;
    }

    @Override
    public Collection<File> getKnownFiles()
    {
        return Collections.emptyList();
    }

    @Override
    public File getRoot()
    {
        return fRoot;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void refresh(final Collection<File> files)
    {
    }

    @Override
    public boolean usingCM()
    {
        return false;
    }

    @Override
    public void waitForAllUpdatesToFinish()
    {
    }
}
