package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CMStatusCacheListener;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.management.cache.RolledUpStatusCache;
import com.mathworks.cmlink.management.cache.RootSearchingCmStatusCacheFactory;
import com.mathworks.cmlink.management.pool.CmStatusCacheProvider;
import com.mathworks.cmlink.management.pool.shared.SingletonPooledCmStatusCacheProvider;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.commitfiles.CacheReplacedListener;
import com.mathworks.sourcecontrol.prefs.SCSettingsUtilities;
import com.mathworks.util.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.Nullable;

/**
 * Coordinates SC within MATLAB.
 *
 */
public final class SCAdapterConnectionManager
{
    private final MLApplicationInteractor fApplicationInteractor = new MLApplicationInteractor();
    private final EmptyProject fEmptyProject = new EmptyProject();
    private final AtomicReference<CmStatusCache> fCache = new AtomicReference<>();
    /**
     * Holds the id of the most recent directory-change request; a queued task enables source
     * control only if its own id is still the latest, so stale tasks for earlier directories do
     * nothing visible.
     */
    private final AtomicReference<UUID> lastCDNotificationId = new AtomicReference<>();
    private volatile CaseCorrectRolledUpStatusCache fRolledUpStatusCache;
    private final Collection<CacheReplacedListener> fCacheReplacedListeners;
    private final ExecutorService executorService;
    private final Lock updateLock = new ReentrantLock();

    private SCAdapterConnectionManager()
    {
        // One daemon thread runs every cache update in submission order, so two directory changes
        // never rebuild the cache at the same time; being a daemon, it does not keep the JVM
        // alive.
        this.executorService = ThreadUtils.newSingleDaemonThreadExecutor("CFB Source Control Executor");
        fCacheReplacedListeners = new CopyOnWriteArrayList<>();

        // The executor is shut down on quit only when MATLAB is present; otherwise it lives until
        // its daemon thread ends with the JVM.
        if (Matlab.isMatlabAvailable()) {
            Matlab.registerQuitListener(new Runnable() {
                public void run() {
                    executorService.shutdown();
                }
            });
        }

        SCSettingsUtilities.initialize();
    }

    public static SCAdapterConnectionManager getInstance()
    {
        return SCAdapterConnectionManagerHolder.INSTANCE;
    }

    /**
     * Lazy-initialize the SCAdapterConnectionManager so that it only gets loaded when we need it.
     */
    private static class SCAdapterConnectionManagerHolder
    {
        private static final SCAdapterConnectionManager INSTANCE = new SCAdapterConnectionManager();
    }

    /**
     * Returns at once; the cache rebuild runs on the executor. When the source control setting is
     * off, the current cache is disposed on the calling thread.
     */
    public void checkForSourceControl(final File directory)
    {
        try {
            if (SCSettingsUtilities.isMWSourceControlEnabled()) {
                // A fresh id per call lets later calls supersede tasks already queued by earlier
                // ones.
                final UUID uuid = UUID.randomUUID();
                lastCDNotificationId.set(uuid);
                executorService.execute(new Runnable() {
                    public void run() {
                        // The lock keeps disable, rebuild and enable atomic with respect to any
                        // other caller that takes it.
                        updateLock.lock();
                        try {
                            // The canonical path is used so that differently spelled paths to the
                            // same folder give the same project root.
                            File file = new File(directory.getCanonicalPath());
                            fEmptyProject.setProjectRoot(file);
                            // The old cache is disposed and the column hidden before the rebuild,
                            // so no status from the previous folder stays on screen.
                            disableSourceControl();
                            CmStatusCache cache = updateCache(file);
                            // Listeners get the new cache even when it reports no CM, or when this
                            // task has been superseded.
                            dispatchCacheReplacedEvent(cache);
                            // Enables only if the folder is under CM and no newer request has
                            // arrived since this task was queued.
                            if (cache.usingCM() && uuid.equals(lastCDNotificationId.get())) {
                                enableSourceControl(file, cache);
                            }
                        }
                        catch (ConfigurationManagementException | IOException e) {
                            SCExceptionHandler.handle(e);
                        }
                        finally {
                            updateLock.unlock();
                        }
                    }
                });
            } else {
                disableSourceControl();
            }
        }
        catch (ConfigurationManagementException e) {
            SCExceptionHandler.handle(e);
        }
    }

    /**
     * Returns 0 when no target is under control or no valid adapter exists; otherwise returns the
     * result of the single warning dialog, shown at most once however many targets match.
     */
    static int warnIfUnderSourceControl(final List<FileSystemEntry> targets)
    {
        int returnCode = 0;
        if (cacheHasValidAdapter()) {
            for (final FileSystemEntry target : targets) {
                if (SCStatusCacheUtil.fileIsUnderControl(target.getLocation().toFile())) {
                    returnCode = SourceControlUI.warnFileSystemChanges();
                    break;
                }
            }
        }
        return returnCode;
    }

    public static boolean cacheHasValidAdapter()
    {
        CmStatusCache cache = getInstance().getStatusCache();
        return (cache != null) && cache.usingCM();
    }

    /**
     * The status listener is added after the column is turned on, so refreshes always find the
     * column present.
     */
    private void enableSourceControl(File cacheRoot, CmStatusCache cache)
            throws ConfigurationManagementException
    {
        fEmptyProject.setProjectRoot(cacheRoot);
        final String shortSystemName = cache.getAdapter().getShortSystemName();
        // Replacing this field drops the previous rolled-up cache but does not dispose it here.
        fRolledUpStatusCache = new CaseCorrectRolledUpStatusCache(
                RolledUpStatusCache.createActiveInstance(cache, cacheRoot, getExecutorService()));
        SourceControlUI.getInstance().turnOnStatusColumn(shortSystemName);
        cache.addListener(new CMStatusCacheListener()
        {
            public void update()
            {
                SourceControlUI.getInstance().refreshStatusColumn();
            }
        });
    }
    
    CaseCorrectRolledUpStatusCache getRolledUpStatusCache()
    {
        return fRolledUpStatusCache;
    }

    private static void disposeCache(CmStatusCache cache)
            throws ConfigurationManagementException
    {
        if (cache != null) {
            cache.dispose();
        }
    }

    public void disableSourceControl()
            throws ConfigurationManagementException
    {
        SourceControlUI.getInstance().turnOffStatusColumn();
        // getAndSet clears the field before disposing, so no reader can obtain a cache that is
        // being disposed.
        disposeCache(fCache.getAndSet(null));
    }

    public EmptyProject getProject()
    {
        return fEmptyProject;
    }

    @Nullable
    public CmStatusCache getStatusCache()
    {
        return fCache.get();
    }

    @Nullable
    public InternalCMAdapter getAdapter()
    {
        // The cache is read twice and may become null in between, hence the second null check.
        if (cacheHasValidAdapter()) {
            CmStatusCache statusCache = getStatusCache();
            if (statusCache != null) {
                return statusCache.getAdapter();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    public MLApplicationInteractor getApplicationInteractor()
    {
        return fApplicationInteractor;
    }

    /**
     * The field stores a case-correcting wrapper, but the raw cache is what gets returned and what
     * gets passed to listeners.
     */
    private CmStatusCache updateCache(File newProRoot)
            throws ConfigurationManagementException
    {
        fEmptyProject.setProjectRoot(newProRoot);

        CmStatusCacheProvider provider = SingletonPooledCmStatusCacheProvider.getInstance();

        final RootSearchingCmStatusCacheFactory factory = new RootSearchingCmStatusCacheFactory(provider, fApplicationInteractor);
        final CmStatusCache newCache = factory.provideCacheFor(newProRoot, true);
        final CaseCorrectCache newCaseCorrectCache = new CaseCorrectCache(newCache);
        // The new cache is published before the old one is disposed, so readers never see a null
        // cache during a rebuild.
        final CmStatusCache oldCache = fCache.getAndSet(newCaseCorrectCache);

        disposeCache(oldCache);

        // The cache root may differ from the requested folder, because the factory searches for
        // the root.
        fEmptyProject.setCacheRoot(newCache.getRoot());
        return newCache;
    }

    private void dispatchCacheReplacedEvent(final CmStatusCache newCache)
    {
        for (final CacheReplacedListener listener : fCacheReplacedListeners) {
            listener.updateCache(newCache);
        }
    }

    public void addCacheReplacedListener(final CacheReplacedListener listener)
    {
        fCacheReplacedListeners.add(listener);
    }

    public void removeCacheReplacedListener(final CacheReplacedListener listener)
    {
        fCacheReplacedListeners.remove(listener);
    }

    public ExecutorService getExecutorService()
    {
        return executorService;
    }

}
