// Stand-in for the host's status cache of one sandbox: per-file states read from the sandbox's adapter.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.StatusBroadcaster;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * The states of the files of one sandbox, as its adapter last reported them. Refreshes run on the
 * caller's thread, one at a time, and tell the listeners afterwards. Files the adapter reports
 * changed through the status broadcaster are refreshed at once.
 */
public final class AdapterStatusCache implements CmStatusCache
{
    private final InternalCMAdapter fAdapter;
    private final File fRoot;
    private final StatusBroadcaster fBroadcaster;
    private final Consumer<Collection<File>> fChangeListener = this::refreshChanged;
    private final Collection<CMStatusCacheListener> fListeners = new CopyOnWriteArrayList<>();
    private final ReentrantLock fUpdateLock = new ReentrantLock();
    private volatile Map<File, InternalFileState> fStates = Collections.emptyMap();
    private volatile boolean fDisposed;

    private AdapterStatusCache(final InternalCMAdapter adapter, final File root, final StatusBroadcaster broadcaster)
    {
        fAdapter = adapter;
        fRoot = root;
        fBroadcaster = broadcaster;
    }

    /**
     * A cache of the sandbox with this root (absolute and normalized, as the pool gives it), filled before it is
     * returned.
     */
    public static AdapterStatusCache create(final InternalCMAdapter adapter,
                                            final File root,
                                            final StatusBroadcaster broadcaster)
            throws ConfigurationManagementException
    {
        final AdapterStatusCache cache = new AdapterStatusCache(adapter, root, broadcaster);
        cache.refresh();
        broadcaster.addListener(cache.fChangeListener);
        return cache;
    }

    @Override
    public void addListener(final CMStatusCacheListener listener)
    {
        fListeners.add(listener);
    }

    @Override
    public void removeListener(final CMStatusCacheListener listener)
    {
        fListeners.remove(listener);
    }

    /**
     * Stops listening and forgets the listeners; later refreshes do nothing.
     */
    @Override
    public void dispose()
    {
        fDisposed = true;
        fBroadcaster.removeListener(fChangeListener);
        fListeners.clear();
    }

    @Override
    public InternalCMAdapter getAdapter()
    {
        return fAdapter;
    }

    /**
     * The files with local changes: added, conflicted, deleted, missing or modified.
     */
    @Override
    public Collection<File> getChangeset()
    {
        final List<File> changeset = new ArrayList<>();
        for (final Map.Entry<File, InternalFileState> entry : fStates.entrySet())
        {
            if (RolledUpStatusCache.sRolledUpStatuses.contains(entry.getValue().getLocalStatus()))
            {
                changeset.add(entry.getKey());
            }
        }
        return changeset;
    }

    /**
     * Null for a file the adapter did not report.
     */
    @Override
    public InternalFileState getFileState(final File file)
    {
        return fStates.get(normalized(file));
    }

    /**
     * Whether the sandbox holds the file's newest revision; null when that cannot be told (e.g.
     * the file is not in the repository).
     */
    @Override
    public Boolean isLatest(final File file)
    {
        try
        {
            return fAdapter.getCurrentRevision(file).getStringRepresentation()
                    .equals(fAdapter.getLatestRevision(file).getStringRepresentation());
        }
        catch (ConfigurationManagementException e)
        {
            return null;
        }
    }

    @Override
    public Collection<File> getKnownFiles()
    {
        return new ArrayList<>(fStates.keySet());
    }

    @Override
    public File getRoot()
    {
        return fRoot;
    }

    /**
     * Reads the whole sandbox again.
     */
    @Override
    public void refresh() throws ConfigurationManagementException
    {
        update(Collections.singletonList(fRoot));
    }

    /**
     * Reads the files (folders with everything under them) again; files the adapter no longer
     * reports are forgotten.
     */
    @Override
    public void refresh(final Collection<File> files) throws ConfigurationManagementException
    {
        final List<File> inSandbox = new ArrayList<>();
        for (final File file : files)
        {
            final File normalized = normalized(file);
            if (normalized.toPath().startsWith(fRoot.toPath()))
            {
                inSandbox.add(normalized);
            }
        }
        if (!inSandbox.isEmpty())
        {
            update(inSandbox);
        }
    }

    @Override
    public boolean usingCM()
    {
        return true;
    }

    /**
     * Returns once no refresh is running.
     */
    @Override
    public void waitForAllUpdatesToFinish()
    {
        fUpdateLock.lock();
        fUpdateLock.unlock();
    }

    private void update(final List<File> files) throws ConfigurationManagementException
    {
        if (fDisposed)
        {
            return;
        }
        fUpdateLock.lock();
        try
        {
            final Map<File, InternalFileState> states = new HashMap<>(fStates);
            states.keySet().removeIf(known -> files.stream().anyMatch(file -> known.toPath().startsWith(file.toPath())));
            for (final Map.Entry<File, InternalFileState> entry : fAdapter.getFileStates(files).entrySet())
            {
                states.put(normalized(entry.getKey()), entry.getValue());
            }
            fStates = states;
        }
        finally
        {
            fUpdateLock.unlock();
        }
        for (final CMStatusCacheListener listener : fListeners)
        {
            listener.update();
        }
    }

    private void refreshChanged(final Collection<File> files)
    {
        try
        {
            refresh(files);
        }
        catch (ConfigurationManagementException e)
        {
            System.err.println(fAdapter.getSystemName() + ": " + e.getMessage());
        }
    }

    private static File normalized(final File file)
    {
        return file.toPath().toAbsolutePath().normalize().toFile();
    }
}
