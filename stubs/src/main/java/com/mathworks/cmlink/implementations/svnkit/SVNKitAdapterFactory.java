// Stand-in for the host's Subversion integration: the factory of its adapters and repositories, backed by SVNKit.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;

import java.io.File;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Subversion through SVNKit, on repositories this machine reaches by file:// URLs.
 */
public final class SVNKitAdapterFactory implements InternalCMAdapterFactory
{
    static
    {
        FSRepositoryFactory.setup();
    }

    @Override
    public InternalCMAdapter getAdapter(final File sandboxRoot, final MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException
    {
        return new SVNKitAdapter(sandboxRoot, interactor);
    }

    @Override
    public String getDescription()
    {
        return "Subversion working copies of repositories on this machine (file:// URLs), through SVNKit.";
    }

    @Override
    public String getName()
    {
        return SVNKitAdapter.sSystemName;
    }

    @Override
    public InternalCMRepository getRepository(final MonitoringApplicationInteractor interactor)
    {
        return new SVNKitRepository(interactor);
    }

    /**
     * True for the top folder of a working copy, not for the folders inside it.
     */
    @Override
    public boolean isDirSandboxForThisAdapter(final File folder)
    {
        try
        {
            return SVNWCUtil.isWorkingCopyRoot(folder);
        }
        catch (SVNException e)
        {
            return false;
        }
    }
}
