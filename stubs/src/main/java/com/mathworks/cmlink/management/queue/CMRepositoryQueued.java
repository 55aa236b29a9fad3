// Stand-in for the host's repository decorator that runs repository work through a CMQueue.
package com.mathworks.cmlink.management.queue;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.events.CMRepositoryDecorator;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;

import java.io.File;

public class CMRepositoryQueued extends CMRepositoryDecorator {

    private final CMQueue fQueue;

    public CMRepositoryQueued(final InternalCMRepository repository, final CMQueue queue) {
        super(repository);
        fQueue = queue;
    }

    @Override
    public void connect() throws ConfigurationManagementException {
        fQueue.executeInThreadPool(super::connect);
    }

    @Override
    public void disconnect() throws ConfigurationManagementException {
        fQueue.executeInThreadPool(super::disconnect);
    }

    @Override
    public void retrieveSandboxFromRepository(final String repositorySpecifier, final File sandbox)
            throws ConfigurationManagementException {
        fQueue.executeInThreadPool(() -> super.retrieveSandboxFromRepository(repositorySpecifier, sandbox));
    }
}
