// Stand-in for the host's Subversion integration: repository access, which checks out working copies with SVNKit.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.api.RepositorySupportedFeature;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;

import java.awt.Frame;
import java.io.File;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Subversion repositories by URL. A file:// repository needs no connection, so the repository is
 * always ready. Its work runs on the calling thread: the plug-in queues repository work itself.
 */
final class SVNKitRepository implements InternalCMRepository
{
    private final SVNKitRunner fRunner;

    SVNKitRepository(final MonitoringApplicationInteractor interactor)
    {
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
     * The repository offers no actions of its own.
     */
    @Override
    public void buildCustomActions(final CustomizationWidgetFactory factory)
    {
    }

    @Override
    public String browseForRepositoryPath(final String start, final Frame parent)
            throws ConfigurationManagementException
    {
        throw new ConfigurationManagementException(getSystemName() + " has no repository browser.");
    }

    @Override
    public SandboxMapping browseForSandboxMapping(final String start, final File sandbox, final Frame parent)
            throws ConfigurationManagementException
    {
        throw new ConfigurationManagementException(getSystemName() + " has no repository browser.");
    }

    @Override
    public boolean isFeatureSupported(final RepositorySupportedFeature feature)
    {
        return false;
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
}
