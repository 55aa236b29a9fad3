// Stand-in for the host's Subversion integration: runs SVNKit work with Cancel, progress and busy/free reporting.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.TerminationListener;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;

/**
 * Runs SVNKit work for one adapter or repository. While the work waits or runs, a Cancel sent
 * through the interactor's terminator stops it at SVNKit's next check, but a commit only until
 * the repository is about to take it; its events are shown as progress. With a queue the work
 * runs there, one piece at a time, and the interactor's monitor shows it busy.
 */
final class SVNKitRunner
{
    /**
     * A piece of work on a fresh SVNKit client.
     */
    interface Work<T>
    {
        T run(SVNClientManager client) throws SVNException, ConfigurationManagementException;
    }

    private final MonitoringApplicationInteractor fInteractor;
    private final CMQueue fQueue;

    /**
     * queue: null to run the work on the calling thread.
     */
    SVNKitRunner(final MonitoringApplicationInteractor interactor, final CMQueue queue)
    {
        fInteractor = interactor;
        fQueue = queue;
    }

    /**
     * Runs work that changes nothing in the sandbox.
     */
    <T> T read(final Work<T> work) throws ConfigurationManagementException
    {
        return run(work, null);
    }

    /**
     * Runs work that changes files, then tells the interactor's status broadcaster which files
     * SVNKit reported, even when the work failed part way.
     */
    <T> T change(final Work<T> work) throws ConfigurationManagementException
    {
        final Collection<File> changed = ConcurrentHashMap.newKeySet();
        try
        {
            return run(work, changed);
        }
        finally
        {
            if (!changed.isEmpty())
            {
                fInteractor.getStatusBroadcaster().broadcastStatusChange(changed);
            }
        }
    }

    private <T> T run(final Work<T> work, final Collection<File> changed) throws ConfigurationManagementException
    {
        final AtomicBoolean cancelled = new AtomicBoolean();
        final TerminationListener listener = () -> cancelled.set(true);
        final AtomicReference<T> result = new AtomicReference<>();
        final CoreAction action = () -> result.set(runNow(work, new EventHandler(cancelled, changed)));
        fInteractor.getTerminator().subscribe(listener);
        try
        {
            if (fQueue == null)
            {
                action.execute();
            }
            else
            {
                fQueue.executeInThreadPool(action);
            }
        }
        finally
        {
            fInteractor.getTerminator().unsubscribe(listener);
        }
        return result.get();
    }

    private static <T> T runNow(final Work<T> work, final EventHandler handler)
            throws ConfigurationManagementException
    {
        final SVNClientManager client = SVNClientManager.newInstance();
        client.setEventHandler(handler);
        try
        {
            handler.checkCancelled();
            final T result = work.run(client);
            if (!handler.fRefused.isEmpty())
            {
                throw new ConfigurationManagementException(String.join("\n", handler.fRefused));
            }
            return result;
        }
        catch (SVNException e)
        {
            throw new ConfigurationManagementException(e.getMessage(), e);
        }
        finally
        {
            client.dispose();
        }
    }

    /**
     * Answers SVNKit's cancel checks from the Cancel flag, a last time when a commit is finalizing,
     * the last point where it can still be abandoned; shows each event as progress and collects the
     * files the events name, and the locks and unlocks the repository refused.
     */
    private final class EventHandler implements ISVNEventHandler
    {
        private final AtomicBoolean fCancelled;
        private final Collection<File> fChanged;
        private final List<String> fRefused = new ArrayList<>();
        private boolean fFinalizing;

        EventHandler(final AtomicBoolean cancelled, final Collection<File> changed)
        {
            fCancelled = cancelled;
            fChanged = changed;
        }

        @Override
        public void handleEvent(final SVNEvent event, final double progress) throws SVNCancelException
        {
            if (event.getAction() == SVNEventAction.COMMIT_FINALIZING)
            {
                checkCancelled();
                fFinalizing = true;
            }
            if (event.getFile() == null)
            {
                return;
            }
            if (fChanged != null)
            {
                fChanged.add(event.getFile());
            }
            if (event.getAction() == SVNEventAction.LOCK_FAILED || event.getAction() == SVNEventAction.UNLOCK_FAILED)
            {
                fRefused.add(event.getFile() + ": " + event.getErrorMessage().getMessage());
            }
            fInteractor.getProgressIndicator().setCurrentMessage(event.getAction() + " " + event.getFile().getName());
            if (progress >= 0)
            {
                fInteractor.getProgressIndicator().setProgress(progress);
            }
        }

        @Override
        public void checkCancelled() throws SVNCancelException
        {
            if (fCancelled.get() && !fFinalizing)
            {
                throw new SVNCancelException();
            }
        }
    }
}
