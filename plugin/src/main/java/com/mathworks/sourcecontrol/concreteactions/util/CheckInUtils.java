/*
 * Commits, reverts and compares working files through the shared source control connection, and
 * decides whether revert or compare applies to one file. The action methods queue their work on
 * the connection manager's executor and return at once, and their errors go to SCExceptionHandler
 * rather than to the caller. The two checks read the status cache on the calling thread and judge
 * each file by its real status.
 */
package com.mathworks.sourcecontrol.concreteactions.util;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.behaviour.BasicCMActionManager;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.concreteactions.RevisionDifferencer;

import java.io.File;
import java.util.List;

public class CheckInUtils
{
    private CheckInUtils()
    {
    }

    public static void commitAll(final String comment)
    {
        final SCAdapterConnectionManager mgr = SCAdapterConnectionManager.getInstance();

        mgr.getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The cache and its root are read when the task runs, not when commitAll is
                    // called.
                    CmStatusCache statusCache = mgr.getStatusCache();
                    mgr.getAdapter().checkin(statusCache.getRoot(), comment);
                    statusCache.refresh();
                }
                catch (ConfigurationManagementException e)
                {
                    // Refreshing before reporting keeps the cache current after a failed checkin;
                    // a failure in that refresh is handled on its own.
                    refreshCacheIgnoringAnyException(mgr.getStatusCache());
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

    /**
     * Same flow as commitAll, but only the given files are checked in.
     */
    public static void commitSelection(final String comment, final List<File> files)
    {
        final SCAdapterConnectionManager mgr = SCAdapterConnectionManager.getInstance();

        mgr.getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    mgr.getAdapter().checkin(files, comment);
                    mgr.getStatusCache().refresh();
                }
                catch (ConfigurationManagementException e)
                {
                    refreshCacheIgnoringAnyException(mgr.getStatusCache());
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

    public static void revertSelection(final List<File> filesToRevert)
    {
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Reverts with no extra attributes; the cache is refreshed only when
                    // uncheckout succeeds.
                    SCAdapterConnectionManager.getInstance().getAdapter().uncheckout(filesToRevert, new InternalCMAdapter.Attribute[0]);
                    SCAdapterConnectionManager.getInstance().getStatusCache().refresh();
                }
                catch (ConfigurationManagementException e)
                {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

    public static void compareSelection(final List<File> filesToCompare)
    {
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                // A new action manager wraps the adapter that is current when the task runs, and
                // the comparison runs on the executor thread.
                BasicCMActionManager manager = new BasicCMActionManager(SCAdapterConnectionManager.getInstance().getAdapter());
                new RevisionDifferencer(filesToCompare, manager).run();
            }
        });
    }

    /**
     * Its own failure is handled, not thrown, so the caller still goes on to report the first
     * exception.
     */
    private static void refreshCacheIgnoringAnyException(CmStatusCache cache)
    {
        try
        {
            cache.refresh();
        }
        catch (ConfigurationManagementException e)
        {
            SCExceptionHandler.handle(e);
        }
    }

    /**
     * True only for a controlled file that is checked out or whose real status is neither UNKNOWN
     * nor UNMODIFIED; a controlled MODIFIED file passes, but a controlled UNMODIFIED file that is
     * not checked out does not.
     */
    public static boolean canRevert(File file)
    {
        final CmStatusCache statusCache = SCAdapterConnectionManager.getInstance().getStatusCache();
        final LocalStatus realStatus = SCStatusCacheUtil.getRealStatus(file, statusCache);
        return SCStatusCacheUtil.isStatusOfControlledFile(realStatus)
               && (SCStatusCacheUtil.isCheckedOut(file, statusCache) || fileIsKnownAndModified(realStatus));

    }

    private static boolean fileIsKnownAndModified(LocalStatus status)
    {
        return !(status == LocalStatus.UNKNOWN || status == LocalStatus.UNMODIFIED);
    }

    public static boolean canCompare(File file)
    {
        final LocalStatus realStatus = SCStatusCacheUtil.getRealStatus(file, SCAdapterConnectionManager.getInstance().getStatusCache());
        // Every status other than MODIFIED or CONFLICTED, including UNMODIFIED, gives false.
        return realStatus == LocalStatus.MODIFIED || realStatus == LocalStatus.CONFLICTED;
    }
}
