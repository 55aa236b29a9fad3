// Stand-in for the host's Subversion integration: repository access, which checks out working copies with SVNKit.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.api.ProgressIndicator;
import com.mathworks.cmlink.api.RepositorySupportedFeature;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.awt.Frame;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Subversion repositories by URL. A file:// repository needs no connection, so the repository is
 * always ready. Its work runs on the calling thread: the plug-in queues repository work itself.
 */
final class SVNKitRepository implements InternalCMRepository
{
    /** The name of the repository's action that makes a new repository. */
    static final String sCreateName = "Create Repository...";

    private final MonitoringApplicationInteractor fInteractor;
    private final SVNKitRunner fRunner;

    SVNKitRepository(final MonitoringApplicationInteractor interactor)
    {
        fInteractor = interactor;
        fRunner = new SVNKitRunner(interactor, null);
    }

    @Override
    public void connect()
    {
    }

    @Override
    public void disconnect()
    {
    }

    @Override
    public String getSystemName()
    {
        return SVNKitAdapter.sSystemName;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public boolean isFeatureSupported(final InteractorSupportedFeature feature)
    {
        return false;
    }

    /**
     * One action: make a new repository on this machine, to retrieve a sandbox from.
     */
    @Override
    public void buildCustomActions(final CustomizationWidgetFactory factory)
    {
        factory.createActionWidget(sCreateName, null, this::createRepository);
    }

    /**
     * Shows the folders of the repository that holds the start URL: the URL of the folder the
     * user chose, or the start as it was when the user cancelled.
     */
    @Override
    public String browseForRepositoryPath(final String start, final Frame parent)
            throws ConfigurationManagementException
    {
        if (start.isBlank())
        {
            throw new ConfigurationManagementException(
                    "Type the URL of a repository (e.g. file:///home/me/repo) to browse its folders.");
        }
        try
        {
            final SVNKitRepositoryBrowser browser = new SVNKitRepositoryBrowser(start.trim());
            final String chosen = onEdt(() -> browser.choose(parent));
            return chosen == null ? start : browser.url(chosen);
        }
        catch (SVNException e)
        {
            throw new ConfigurationManagementException(e.getMessage(), e);
        }
    }

    @Override
    public SandboxMapping browseForSandboxMapping(final String start, final File sandbox, final Frame parent)
            throws ConfigurationManagementException
    {
        throw new ConfigurationManagementException(getSystemName() + " maps no sandbox folders: browse for the repository path.");
    }

    @Override
    public boolean isFeatureSupported(final RepositorySupportedFeature feature)
    {
        return feature == RepositorySupportedFeature.REPOSITORY_BROWSER;
    }

    @Override
    public boolean isInternalFeatureSupported(final InternalRepositorySupportedFeature feature)
    {
        return false;
    }

    /**
     * Checks out the newest revision of the repository URL (e.g. file:///home/me/repo/trunk) into
     * the sandbox folder.
     */
    @Override
    public void retrieveSandboxFromRepository(final String repositorySpecifier, final File sandbox)
            throws ConfigurationManagementException
    {
        fRunner.change(client -> client.getUpdateClient().doCheckout(SVNURL.parseURIEncoded(repositorySpecifier),
                sandbox, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false));
    }

    /**
     * Asks for a folder and makes an empty repository there with trunk, branches and tags
     * folders, showing its progress, then tells the new repository's URL.
     */
    private void createRepository() throws ConfigurationManagementException
    {
        final String folder = onEdt(() -> JOptionPane.showInputDialog(fInteractor.getParentFrame(),
                "Folder for the new repository:", sCreateName, JOptionPane.QUESTION_MESSAGE));
        if (folder == null || folder.isBlank())
        {
            return;
        }
        final ProgressIndicator progress = fInteractor.getProgressIndicator();
        fRunner.read(client ->
        {
            progress.setCurrentMessage("Creating a repository in " + folder);
            final SVNURL root = SVNRepositoryFactory.createLocalRepository(new File(folder.trim()).getAbsoluteFile(),
                    true, false);
            progress.setProgress(0.5);
            progress.setCurrentMessage("Adding trunk, branches and tags");
            client.getCommitClient().doMkDir(new SVNURL[] {root.appendPath("trunk", false),
                    root.appendPath("branches", false), root.appendPath("tags", false)}, "Add trunk, branches and tags");
            progress.setProgress(1);
            progress.setCurrentMessage("Created " + root);
            final JTextField url = new JTextField(root.toString());
            url.setEditable(false);
            return onEdt(() ->
            {
                JOptionPane.showMessageDialog(fInteractor.getParentFrame(), new Object[] {"Created the repository", url},
                        sCreateName, JOptionPane.INFORMATION_MESSAGE);
                return root;
            });
        });
    }

    /**
     * Runs the dialog work on the event thread and waits for it.
     */
    private static <T> T onEdt(final Callable<T> work) throws ConfigurationManagementException
    {
        try
        {
            return ThreadUtils.callOnEDT(work);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new ConfigurationManagementException(e);
        }
        catch (ExecutionException e)
        {
            throw new ConfigurationManagementException(e.getCause().getMessage(), e.getCause());
        }
    }
}
