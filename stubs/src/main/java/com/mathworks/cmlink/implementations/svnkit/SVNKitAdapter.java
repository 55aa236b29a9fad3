// Stand-in for the host's Subversion integration: the adapter of one working copy, doing its work with SVNKit.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * The adapter of one Subversion working copy. Every call is SVNKit work run through the
 * adapter's queue, so the busy bar shows while it runs and Cancel stops it.
 */
public final class SVNKitAdapter implements InternalCMAdapter
{
    static final String sSystemName = "Subversion (SVNKit)";

    private static final String sCleanUpName = "Clean Up";

    private static final Set<AdapterSupportedFeature> sFeatures = EnumSet.of(
            AdapterSupportedFeature.LOCK,
            AdapterSupportedFeature.LIST_REVISIONS,
            AdapterSupportedFeature.LATEST_REVISION,
            AdapterSupportedFeature.EXPORT,
            AdapterSupportedFeature.GET_CONFLICT_REVISION);

    /**
     * Subversion's node statuses as the file browser shows them; a status not here (e.g.
     * obstructed) shows as unknown, and "none" is not reported.
     */
    private static final Map<SVNStatusType, LocalStatus> sStatuses = Map.of(
            SVNStatusType.STATUS_NORMAL, LocalStatus.UNMODIFIED,
            SVNStatusType.STATUS_MODIFIED, LocalStatus.MODIFIED,
            SVNStatusType.STATUS_REPLACED, LocalStatus.MODIFIED,
            SVNStatusType.STATUS_ADDED, LocalStatus.ADDED,
            SVNStatusType.STATUS_DELETED, LocalStatus.DELETED,
            SVNStatusType.STATUS_MISSING, LocalStatus.MISSING,
            SVNStatusType.STATUS_CONFLICTED, LocalStatus.CONFLICTED,
            SVNStatusType.STATUS_UNVERSIONED, LocalStatus.NOT_UNDER_CM,
            SVNStatusType.STATUS_IGNORED, LocalStatus.IGNORED);

    private final File fRoot;
    private final SVNKitRunner fRunner;
    private final String fRepositoryRoot;

    SVNKitAdapter(final File root, final MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException
    {
        fRoot = root;
        fRunner = new SVNKitRunner(interactor, new CMQueue(interactor.getCMMonitor()));
        fRepositoryRoot = fRunner.read(client -> info(client, root).getRepositoryRootURL().toString());
    }

    @Override
    public void add(final List<File> files) throws ConfigurationManagementException
    {
        // Unversioned folders above the files are added with them.
        fRunner.change(client ->
        {
            client.getWCClient().doAdd(toArray(files), false, false, true, SVNDepth.INFINITY, false, false, false);
            return null;
        });
    }

    /**
     * One action, Clean Up (Subversion's cleanup of the whole working copy, breaking stale working
     * copy locks), and one label, the repository's root URL.
     */
    @Override
    public void buildCustomActions(final CustomizationWidgetFactory factory)
    {
        factory.createActionWidget(sCleanUpName, null, this::cleanUp);
        factory.createLabelWidget("Repository root: " + fRepositoryRoot);
    }

    /**
     * Subversion makes no commit without a change.
     */
    @Override
    public boolean canCommitEmpty()
    {
        return false;
    }

    @Override
    public void checkin(final File file, final String comment) throws ConfigurationManagementException
    {
        checkin(Collections.singletonList(file), comment);
    }

    /**
     * Commits the files (folders with everything under them) and releases their locks; a commit
     * with nothing to commit is an error.
     */
    @Override
    public void checkin(final List<File> files, final String comment) throws ConfigurationManagementException
    {
        final SVNCommitInfo info = fRunner.change(client -> client.getCommitClient().doCommit(
                toArray(files), false, comment, null, null, false, false, SVNDepth.INFINITY));
        if (info.getNewRevision() < 0)
        {
            throw new ConfigurationManagementException("There is nothing to commit in " + files + ".");
        }
    }

    /**
     * Locks the files in the repository for this working copy.
     */
    @Override
    public void checkout(final List<File> files) throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            client.getWCClient().doLock(toArray(files), false, "");
            return null;
        });
    }

    @Override
    public void export(final File file, final Revision revision, final File target)
            throws ConfigurationManagementException
    {
        fRunner.read(client ->
        {
            try (OutputStream out = new FileOutputStream(target))
            {
                client.getWCClient().doGetFileContents(file, SVNRevision.UNDEFINED,
                        SVNRevision.create(Long.parseLong(revision.getStringRepresentation())), true, out);
            }
            catch (IOException e)
            {
                throw new ConfigurationManagementException(e);
            }
            return null;
        });
    }

    /**
     * Folders report everything under them; the contents of unversioned or ignored folders take
     * their folder's status. Files that are neither on disk nor in the working copy are left out.
     */
    @Override
    public Map<File, InternalFileState> getFileStates(final Collection<File> files)
            throws ConfigurationManagementException
    {
        return fRunner.read(client ->
        {
            final Map<File, InternalFileState> states = new HashMap<>();
            for (final File file : files)
            {
                client.getStatusClient().doStatus(file, SVNRevision.HEAD,
                        file.isDirectory() ? SVNDepth.INFINITY : SVNDepth.EMPTY, false, true, true, false,
                        status -> addState(status, states), null);
            }
            return states;
        });
    }

    @Override
    public Revision getCurrentRevision(final File file) throws ConfigurationManagementException
    {
        return fRunner.read(client -> lastChange(client, file, SVNRevision.BASE));
    }

    @Override
    public String getInitialCheckinMessage()
    {
        return "";
    }

    /**
     * Updates the files (folders with everything under them) to the newest revision.
     */
    @Override
    public void getLatest(final Collection<File> files) throws ConfigurationManagementException
    {
        fRunner.change(client -> client.getUpdateClient().doUpdate(
                toArray(files), SVNRevision.HEAD, SVNDepth.INFINITY, false, false));
    }

    @Override
    public Revision getLatestRevision(final File file) throws ConfigurationManagementException
    {
        return fRunner.read(client -> lastChange(client, file, SVNRevision.HEAD));
    }

    /**
     * After an update that conflicts, the working copy's revision of the file is the incoming one.
     */
    @Override
    public Revision getRevisionCausingConflict(final File file) throws ConfigurationManagementException
    {
        return fRunner.read(client ->
        {
            if (!client.getStatusClient().doStatus(file, false).isConflicted())
            {
                throw new ConfigurationManagementException(file + " is not in conflict.");
            }
            return lastChange(client, file, SVNRevision.BASE);
        });
    }

    @Override
    public List<Revision> getRevisions(final File file) throws ConfigurationManagementException
    {
        return fRunner.read(client -> log(client, file, SVNRevision.HEAD, 0));
    }

    /**
     * The URL of the file in the repository.
     */
    @Override
    public String getRepositorySpecifier(final File file) throws ConfigurationManagementException
    {
        return fRunner.read(client -> info(client, file).getURL().toString());
    }

    @Override
    public String getShortSystemName()
    {
        return "SVN";
    }

    @Override
    public String getSystemName()
    {
        return sSystemName;
    }

    @Override
    public boolean isFeatureSupported(final AdapterSupportedFeature feature)
    {
        return sFeatures.contains(feature);
    }

    @Override
    public void moveFile(final File source, final File destination) throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            client.getCopyClient().doCopy(
                    new SVNCopySource[] {new SVNCopySource(SVNRevision.WORKING, SVNRevision.WORKING, source)},
                    destination, true, false, true);
            return null;
        });
    }

    /**
     * Schedules the files for deletion and keeps them on disk; modified files are refused.
     */
    @Override
    public void remove(final List<File> files) throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            for (final File file : files)
            {
                client.getWCClient().doDelete(file, false, false, false);
            }
            return null;
        });
    }

    /**
     * Marks the file's conflict resolved, keeping the file as it is.
     */
    @Override
    public void resolveConflict(final File file) throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            client.getWCClient().doResolve(file, SVNDepth.EMPTY, SVNConflictChoice.MERGED);
            return null;
        });
    }

    /**
     * Reverts the local changes of the files (folders with everything under them) and releases
     * the locks this working copy holds on them.
     */
    @Override
    public void uncheckout(final List<File> files, final Attribute... attributes)
            throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            client.getWCClient().doRevert(toArray(files), SVNDepth.INFINITY, null);
            final List<File> locked = new ArrayList<>();
            for (final File file : files)
            {
                client.getStatusClient().doStatus(file, SVNRevision.HEAD, SVNDepth.INFINITY, false, true, false, false,
                        status ->
                        {
                            if (status.getLocalLock() != null)
                            {
                                locked.add(status.getFile());
                            }
                        }, null);
            }
            if (!locked.isEmpty())
            {
                client.getWCClient().doUnlock(toArray(locked), false);
            }
            return null;
        });
    }

    @Override
    public void update(final File file) throws ConfigurationManagementException
    {
        getLatest(Collections.singletonList(file));
    }

    /**
     * The custom action: Subversion's cleanup of the working copy.
     */
    private void cleanUp() throws ConfigurationManagementException
    {
        fRunner.change(client ->
        {
            client.getWCClient().doCleanup(fRoot, false, true, true, false, false, false);
            return null;
        });
    }

    private static void addState(final SVNStatus status, final Map<File, InternalFileState> states)
            throws SVNException
    {
        if (status.getNodeStatus() == SVNStatusType.STATUS_NONE)
        {
            return;
        }
        final LocalStatus localStatus = status.isConflicted()
                ? LocalStatus.CONFLICTED
                : sStatuses.getOrDefault(status.getNodeStatus(), LocalStatus.UNKNOWN);
        final InternalFileState state = new SVNKitFileState(localStatus, status.getLocalLock() != null);
        states.put(status.getFile(), state);
        if ((localStatus == LocalStatus.NOT_UNDER_CM || localStatus == LocalStatus.IGNORED)
                && status.getFile().isDirectory())
        {
            try (Stream<Path> contents = Files.walk(status.getFile().toPath()))
            {
                contents.forEach(path -> states.put(path.toFile(), state));
            }
            catch (IOException e)
            {
                throw new SVNException(SVNErrorMessage.create(SVNErrorCode.IO_ERROR, e.getMessage()), e);
            }
        }
    }

    /**
     * The file's last change at or before the revision.
     */
    private static Revision lastChange(final SVNClientManager client, final File file, final SVNRevision revision)
            throws SVNException, ConfigurationManagementException
    {
        final List<Revision> revisions = log(client, file, revision, 1);
        if (revisions.isEmpty())
        {
            throw new ConfigurationManagementException(file + " has no revision in the repository.");
        }
        return revisions.get(0);
    }

    /**
     * The file's changes at or before the revision, newest first: at most limit of them, or all for 0.
     */
    private static List<Revision> log(final SVNClientManager client, final File file, final SVNRevision revision,
                                      final long limit)
            throws SVNException
    {
        final List<Revision> revisions = new ArrayList<>();
        client.getLogClient().doLog(new File[] {file}, SVNRevision.UNDEFINED, revision, SVNRevision.create(0),
                false, false, limit, entry -> revisions.add(new SVNKitRevision(entry)));
        return revisions;
    }

    private static SVNInfo info(final SVNClientManager client, final File file)
            throws SVNException
    {
        return client.getWCClient().doInfo(file, SVNRevision.UNDEFINED);
    }

    private static File[] toArray(final Collection<File> files)
    {
        return files.toArray(new File[0]);
    }
}
