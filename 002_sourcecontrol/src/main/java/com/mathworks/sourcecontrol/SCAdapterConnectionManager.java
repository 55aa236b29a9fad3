package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CMStatusCacheListener;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.management.pool.shared.SingletonPooledCmStatusCacheProvider;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.util.SourceControlManagerPlugin;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.sourcecontrol.prefs.SCSettingsUtilities;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;
import com.mathworks.util.Log;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Connects the file browser's source control status column to a pooled status cache. Only one
 * cache is held at a time in fCache; replacing it always disposes the one it displaces.
 */
public final class SCAdapterConnectionManager implements SourceControlManagerPlugin
{
    /**
     * Set through setManager; getInstance casts it, so it must hold an SCAdapterConnectionManager
     * before any static helper runs, or they fail.
     */
    private static SourceControlManagerPlugin sMANAGER = null;
    private final MLApplicationInteractor fApplicationInteractor;
    private final EmptyProject fEmptyProject;
    private final AtomicReference<CmStatusCache> fCache;
    private final ExecutorService executorService;

    /**
     * Serializes background updates so two directory changes cannot interleave disabling, cache
     * replacement and enabling.
     */
    private final Lock updateLock = new ReentrantLock();

    private GroupingTableConfiguration<FileSystemEntry> fConfiguration = null;
    private FileTable fTable = null;
    private ComponentInjector fProgressBar;

    public SCAdapterConnectionManager()
    {
        fApplicationInteractor = new MLApplicationInteractor();
        fEmptyProject = new EmptyProject();
        fCache = new AtomicReference<>();
        executorService = new WrappingExecutorService("CFB SC Service");
        // On quit, waits without a time limit for queued updates and terminations to finish before
        // the application exits.
        if (Matlab.isMatlabAvailable())
            Matlab.registerQuitListener(new Runnable()
            {
                @Override
                public void run()
                {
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
     * Must run before any status update, since turnOnStatusColumn, turnOffStatusColumn and
     * refreshStatusColumn dereference the configuration and table without null checks.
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
                // Execute the update in a background thread.
                executorService.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Taken inside the task rather than around execute, so the calling thread
                        // never blocks.
                        updateLock.lock();
                        try
                        {
                            // Update the source control status column.
                            File canon = new File(directory.getCanonicalPath());
                            fEmptyProject.setProjectRoot(canon);
                            // Hides the column and disposes the old cache before a new one is
                            // looked up, so a stale adapter name or status is never shown for the
                            // new folder.
                            disableSourceControl();  // turn off status column first, if it is turned on.
                            CmStatusCache cache = updateCache(canon);  //restart cache
                            if (cache.usingCM())   // display it if using some SC tool
                            {
                                enableSourceControl(canon, cache);
                            }
                        }
                        catch (ConfigurationManagementException | IOException e)
                        {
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
                disableSourceControl();
            }
        }
        catch (ConfigurationManagementException e)
        {
            SCExceptionHandler.handle(e);
        }
    }

    /**
     * Throws if no manager has been registered, because getInstance would return null.
     */
    public static boolean cacheHasValidAdapter()
    {
        CmStatusCache cache = getInstance().getStatusCache();
        return cache != null && cache.usingCM();
    }

    public static SCAdapterConnectionManager getInstance()
    {
        return (SCAdapterConnectionManager) sMANAGER;
    }

    private void turnOnStatusColumn(String t)
    {
        // Renames the header off the EDT; only the visibility change is marshalled.
        fConfiguration.getColumnByKey(SCStatusColumn.KEY).setName(t);
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                fConfiguration.setColumnVisible(fConfiguration.getColumnByKey(SCStatusColumn.KEY), true, false);
            }
        });
        // Regroups and repaints straight away, so statuses already cached show without waiting for
        // a listener update.
        refreshStatusColumn();
    }

    private void enableSourceControl(File file, CmStatusCache cache)
            throws ConfigurationManagementException
    {
        fEmptyProject.setProjectRoot(file); 
        turnOnStatusColumn(cache.getAdapter().getShortSystemName());
        // Each call adds a new listener, but each call is made on a freshly provided cache.
        cache.addListener(new CMStatusCacheListener()
        {
            public void update()
            {
                refreshStatusColumn();
            }
        });
    }

    private void refreshStatusColumn()
    {
        // On the EDT: regroup the table if it is grouped by status, then repaint it.
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                // Regrouping is needed only when rows are grouped by this column, since group
                // membership depends on status.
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

    /**
     * Safe to call repeatedly: getAndSet(null) leaves nothing to dispose on the second call.
     */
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
        disposeCache(fCache.getAndSet(null));
    }

    public EmptyProject getProject()
    {
        return fEmptyProject;
    }

    public CmStatusCache getStatusCache()
    {
        return fCache.get();
    }

    /**
     * Returns null when there is no cache or the cache is not using source control.
     */
    public InternalCMAdapter getAdapter()
    {
        if (cacheHasValidAdapter())
        {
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

    /**
     * Update the status cache for the given directory. Note the given file can be
     * a file or a directory in a file tree. Parent directories are tried in turn
     * until a cache under source control is found or the root is reached.
     */
    CmStatusCache updateCache(File directory) throws ConfigurationManagementException
    {
        // Walks upward from the given location, e.g. /a/b/c tries /a/b/c, then /a/b, then /a, then
        // /, stopping at the first cache that uses source control. Each cache tried is stored and
        // the previous one disposed, so after the loop fCache holds the last cache tried even when
        // none uses source control.
        fEmptyProject.setProjectRoot(directory);
        File currentLocation = directory;
        CmStatusCache cmCache;
        do
        {
            cmCache = SingletonPooledCmStatusCacheProvider.getInstance().provideCacheFor(fApplicationInteractor, currentLocation);
            disposeCache(fCache.getAndSet(cmCache));
            currentLocation = currentLocation.getParentFile();
        } while (currentLocation != null && !cmCache.usingCM());

        return cmCache;
    }

    public ExecutorService getExecutorService()
    {
        return executorService;
    }
}
