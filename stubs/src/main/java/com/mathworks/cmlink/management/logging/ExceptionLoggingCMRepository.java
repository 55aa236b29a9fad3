// Stand-in for the host's repository decorator that logs failures: logs each exception to stderr, then rethrows it.
package com.mathworks.cmlink.management.logging;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.events.CMRepositoryDecorator;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;

import java.awt.Frame;
import java.io.File;

public class ExceptionLoggingCMRepository extends CMRepositoryDecorator {

    public ExceptionLoggingCMRepository(final InternalCMRepository repository) {
        super(repository);
    }

    @Override
    public void connect() throws ConfigurationManagementException {
        try {
            super.connect();
        } catch (ConfigurationManagementException e) {
            throw logged(e);
        }
    }

    @Override
    public void disconnect() throws ConfigurationManagementException {
        try {
            super.disconnect();
        } catch (ConfigurationManagementException e) {
            throw logged(e);
        }
    }

    @Override
    public String browseForRepositoryPath(final String start, final Frame parent)
            throws ConfigurationManagementException {
        try {
            return super.browseForRepositoryPath(start, parent);
        } catch (ConfigurationManagementException e) {
            throw logged(e);
        }
    }

    @Override
    public SandboxMapping browseForSandboxMapping(final String start, final File sandbox, final Frame parent)
            throws ConfigurationManagementException {
        try {
            return super.browseForSandboxMapping(start, sandbox, parent);
        } catch (ConfigurationManagementException e) {
            throw logged(e);
        }
    }

    @Override
    public void retrieveSandboxFromRepository(final String repositorySpecifier, final File sandbox)
            throws ConfigurationManagementException {
        try {
            super.retrieveSandboxFromRepository(repositorySpecifier, sandbox);
        } catch (ConfigurationManagementException e) {
            throw logged(e);
        }
    }

    private ConfigurationManagementException logged(final ConfigurationManagementException exception) {
        System.err.println(getSystemName() + ": " + exception.getMessage());
        exception.printStackTrace();
        return exception;
    }
}
