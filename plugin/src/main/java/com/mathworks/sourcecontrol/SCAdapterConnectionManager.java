/*
 * Manages the source control status column of the file browser table and the status cache that
 * feeds it, as one lazily created instance returned by getInstance. A directory change queues a
 * task on the executor; under updateLock it builds a cache for the canonical directory, disposes
 * the old one, notifies CacheReplacedListeners, and shows the column only when the cache uses a CM
 * system and no newer request has arrived. Column visibility and repaint changes run synchronously
 * on the EDT through ThreadUtils. setConfiguration must run before any column work, because those
 * methods dereference fConfiguration and fTable.
 */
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
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.util.SourceControlManagerPlugin;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.sourcecontrol.commitfiles.CacheReplacedListener;
import com.mathworks.sourcecontrol.prefs.SCSettingsUtilities;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;
import com.mathworks.util.Log;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.Nullable;

public final class SCAdapterConnectionManager implements SourceControlManagerPlugin
{
    /**
     * Set through setManager by a host that registers the plug-in; getInstance does not read it,
     * it always hands out the one lazily created manager.
     */
    private static SourceControlManagerPlugin sMANAGER = null;
    private final MLApplicationInteractor fApplicationInteractor;
    private final EmptyProject fEmptyProject;
    /**
     * Holds the CaseCorrectCache wrapper of the current cache; updateCache swaps it and
     * disableSourceControl clears it, so getStatusCache may return null.
     */
    private final AtomicReference<CmStatusCache> fCache;
    /**
     * Id of the most recent checkForSourceControl request. For example, if the user changes to A
     * and then B, and A's task finishes after B's id was stored, A's uuid no longer matches and
     * A's column is not shown.
     */
    private final AtomicReference<UUID> lastCDNotificationId = new AtomicReference<>();
    /**
     * Volatile because enableSourceControl writes it on the executor thread while
     * getRolledUpStatusCache may be read from other threads.
     */
    private volatile CaseCorrectRolledUpStatusCache fRolledUpStatusCache;
    /**
     * Copy-on-write so listeners can be added or removed while dispatchCacheReplacedEvent is
     * iterating, without a ConcurrentModificationException.
     */
    private final Collection<CacheReplacedListener> fCacheReplacedListeners;
    private final ExecutorService executorService;

    /**
     * Serializes background tasks so one task cannot dispose or swap a cache while another is
     * still replacing it.
     */
    private final Lock updateLock = new ReentrantLock();

    /**
     * Null until setConfiguration supplies the table configuration, table and progress bar.
     */
    private GroupingTableConfiguration<FileSystemEntry> fConfiguration = null;
    private FileTable fTable = null;
    private ComponentInjector fProgressBar;

    public SCAdapterConnectionManager()
    {
        fApplicationInteractor = new MLApplicationInteractor();
        fEmptyProject = new EmptyProject();
        fCache = new AtomicReference<>();
        fCacheReplacedListeners = new CopyOnWriteArrayList<>();
        // Shared by the directory-change tasks and by the rolled-up status cache created in
        // enableSourceControl.
        executorService = new WrappingExecutorService("CFB SC Service");
        if (Matlab.isMatlabAvailable())
            Matlab.registerQuitListener(new Runnable()
            {
                @Override
                public void run()
                {
                    // On quit, no new tasks are accepted, and the quit thread waits without a
                    // practical limit for queued tasks to finish; an interruption is only logged.
                    executorService.shutdown();
                    try
                    {
                        executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    }
                    catch (InterruptedException e)
                    {
                        Log.logException(e);
                    }
                }
            });

        SCSettingsUtilities.initialize();
    }

    public void setManager(@SuppressWarnings("hiding") SourceControlManagerPlugin manager)
    {
        sMANAGER = manager;
    }

    /**
     * Each call adds another StatusToolTipAffordance, so repeated calls stack affordances on the
     * configuration.
     */
    public void setConfiguration(@SuppressWarnings("hiding") GroupingTableConfiguration<FileSystemEntry> fConfiguration,
                                 @SuppressWarnings("hiding") FileTable fTable,
                                 ComponentInjector progressBar)
    {
        this.fConfiguration = fConfiguration;
        this.fTable = fTable;

        this.fConfiguration.addAffordance(new StatusToolTipAffordance());

        this.fProgressBar = progressBar;
        new ActionStatusDisplay().initialize();
    }

    public GroupingTableColumn<FileSystemEntry> getStatusColumn()
    {
        return SCStatusColumn.getColumn();
    }

    public void checkForSourceControl(final File directory)
    {
        try
        {
            // Checks whether the given directory is under source control. If it
            // is, the status column header is renamed and the column is shown;
            // otherwise the column is hidden.
            if (SCSettingsUtilities.isMWSourceControlEnabled())
            {
                final UUID uuid = UUID.randomUUID();
                lastCDNotificationId.set(uuid);
                // Execute the update in a background thread.
                executorService.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateLock.lock();
                        try
                        {
                            // Update the source control status column.
                            File canon = new File(directory.getCanonicalPath());
                            fEmptyProject.setProjectRoot(canon);
                            // The column is hidden and the current cache disposed and cleared
                            // first, so updateCache then finds no old cache to dispose.
                            disableSourceControl();  // turn off status column first, if it is turned on.
                            CmStatusCache cache = updateCache(canon);  //restart cache
                            // Listeners receive the new cache even when it does not use CM or the
                            // request has gone stale.
                            dispatchCacheReplacedEvent(cache);
                            // display it if using some SC tool and no newer request has arrived
                            if (cache.usingCM() && uuid.equals(lastCDNotificationId.get()))
                            {
                                enableSourceControl(canon, cache);
                            }
                        }
                        catch (ConfigurationManagementException | IOException e)
                        {
                            // Also covers the IOException thrown by getCanonicalPath; the lock is
                            // still released in the finally block.
                            SCExceptionHandler.handle(e);
                        }
                        finally 
                        {
                            updateLock.unlock();
                        }
                    }
                });
            }
            else
            {
                // With the setting off, the column is hidden and the cache disposed on the calling
                // thread, not on the executor.
                disableSourceControl();
            }
        }
        catch (ConfigurationManagementException e)
        {
            SCExceptionHandler.handle(e);
        }
    }

    @Override
    public int warnIfUnderSourceControl(final List<FileSystemEntry> targets)
    {
        // Returns 0 when there is no valid adapter or no target is under control; otherwise
        // returns the warning dialog's result, asking at most once even for several controlled
        // targets.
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
        // Reads the singleton's cache rather than the receiver's, which differs only if another
        // instance exists.
        CmStatusCache cache = getInstance().getStatusCache();
        return cache != null && cache.usingCM();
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


    private void turnOnStatusColumn(String columnName)
    {
        // The header name is set on the calling thread; only the visibility change is moved to the
        // EDT before the table is refreshed.
        fConfiguration.getColumnByKey(SCStatusColumn.KEY).setName(columnName);
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                fConfiguration.setColumnVisible(fConfiguration.getColumnByKey(SCStatusColumn.KEY), true, false);
            }
        });
        refreshStatusColumn();
    }

    private void enableSourceControl(File file, CmStatusCache cache)
            throws ConfigurationManagementException
    {
        fEmptyProject.setProjectRoot(file); 
        // Built from the unwrapped cache that updateCache returns, not from the CaseCorrectCache
        // wrapper stored in fCache.
        fRolledUpStatusCache = new CaseCorrectRolledUpStatusCache(
                RolledUpStatusCache.createActiveInstance(cache, file, getExecutorService()));
        turnOnStatusColumn(cache.getAdapter().getShortSystemName());
        // A listener is added on every enable, so each cache update regroups and repaints the
        // table.
        cache.addListener(new CMStatusCacheListener()
        {
            public void update()
            {
                refreshStatusColumn();
            }
        });
    }

    CaseCorrectRolledUpStatusCache getRolledUpStatusCache()
    {
        return fRolledUpStatusCache;
    }

    private void refreshStatusColumn()
    {
        // On the EDT: regroup the table if it is grouped by status, then repaint it.
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                // The grouping model is reset only when the table is grouped by the status column;
                // other groupings just repaint.
                if ((fConfiguration.getGroupMode() != null)
                        && ((fConfiguration.getGroupColumn()).getKey().equals(SCStatusColumn.KEY)))
                {
                    fTable.getGroupingModel().reset();
                    fTable.getGroupingModel().refresh();
                }
                fTable.revalidate();
                fTable.repaint();
            }
        });
    }

    private static void disposeCache(CmStatusCache cache)
            throws ConfigurationManagementException
    {
        // A null cache, such as after an earlier disable, is ignored.
        if (cache != null)
        {
            cache.dispose();
        }
    }

    ComponentInjector getProgressBar()
    {
        return fProgressBar;
    }

    public static Component getExplorer()
    {
        return MatlabDesktopServices.getDesktop().getClient("Current Directory");
    }

    private void turnOffStatusColumn()
    {
        fConfiguration.setColumnVisible(fConfiguration.getColumnByKey(SCStatusColumn.KEY), false);
    }

    public void disableSourceControl()
            throws ConfigurationManagementException
    {
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                turnOffStatusColumn();
            }
        });
        // getAndSet(null) hands the cache to exactly one caller, so two calls cannot dispose the
        // same cache twice.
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
        if (cacheHasValidAdapter())
        {
            // The cache is read again after the check, so a disable that runs between the two
            // reads could leave it null.
            return getStatusCache().getAdapter();
        }
        else
        {
            return null;
        }
    }

    public MLApplicationInteractor getApplicationInteractor()
    {
        return fApplicationInteractor;
    }

    CmStatusCache updateCache(File newProRoot)
            throws ConfigurationManagementException
    {
        // Sets the project root before the lookup; checkForSourceControl has already set it to the
        // same canonical file.
        fEmptyProject.setProjectRoot(newProRoot);

        CmStatusCacheProvider provider = SingletonPooledCmStatusCacheProvider.getInstance();

        final RootSearchingCmStatusCacheFactory factory = new RootSearchingCmStatusCacheFactory(provider, fApplicationInteractor);
        // The factory draws from the shared pooled provider, so the cache may be shared with other
        // users of that pool.
        final CmStatusCache newCache = factory.provideCacheFor(newProRoot, true);
        final CaseCorrectCache newCaseCorrectCache = new CaseCorrectCache(newCache);
        // fCache holds the case-correcting wrapper, but the raw cache is returned; callers should
        // go through getStatusCache to get the wrapper.
        final CmStatusCache oldCache = fCache.getAndSet(newCaseCorrectCache);

        // The previous cache is disposed only after the new one is installed, so fCache is never
        // left null during the swap.
        disposeCache(oldCache);

        // The cache root comes from the new cache itself and is recorded next to the project root
        // that was set above.
        fEmptyProject.setCacheRoot(newCache.getRoot());
        return newCache;
    }

    private void dispatchCacheReplacedEvent(final CmStatusCache newCache)
    {
        // Iterates a snapshot of the list, so a listener removed during dispatch may still receive
        // this event.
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
