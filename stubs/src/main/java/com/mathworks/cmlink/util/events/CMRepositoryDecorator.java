// Stand-in for the host's base of repository decorators: passes every call to the wrapped repository.
package com.mathworks.cmlink.util.events;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.api.RepositorySupportedFeature;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;

import java.awt.Frame;
import java.io.File;

public abstract class CMRepositoryDecorator implements InternalCMRepository {

    private final InternalCMRepository fRepository;

    protected CMRepositoryDecorator(final InternalCMRepository repository) {
        fRepository = repository;
    }

    // The innermost repository under any number of decorators.
    public static InternalCMRepository stripDecorators(final InternalCMRepository repository) {
        InternalCMRepository stripped = repository;
        while (stripped instanceof CMRepositoryDecorator) {
            stripped = ((CMRepositoryDecorator) stripped).fRepository;
        }
        return stripped;
    }

    @Override
    public void connect() throws ConfigurationManagementException {
        fRepository.connect();
    }

    @Override
    public void disconnect() throws ConfigurationManagementException {
        fRepository.disconnect();
    }

    @Override
    public String getSystemName() {
        return fRepository.getSystemName();
    }

    @Override
    public boolean isReady() {
        return fRepository.isReady();
    }

    @Override
    public boolean isFeatureSupported(final InteractorSupportedFeature feature) {
        return fRepository.isFeatureSupported(feature);
    }

    @Override
    public void buildCustomActions(final CustomizationWidgetFactory factory) {
        fRepository.buildCustomActions(factory);
    }

    @Override
    public String browseForRepositoryPath(final String start, final Frame parent)
            throws ConfigurationManagementException {
        return fRepository.browseForRepositoryPath(start, parent);
    }

    @Override
    public SandboxMapping browseForSandboxMapping(final String start, final File sandbox, final Frame parent)
            throws ConfigurationManagementException {
        return fRepository.browseForSandboxMapping(start, sandbox, parent);
    }

    @Override
    public boolean isFeatureSupported(final RepositorySupportedFeature feature) {
        return fRepository.isFeatureSupported(feature);
    }

    @Override
    public boolean isInternalFeatureSupported(final InternalRepositorySupportedFeature feature) {
        return fRepository.isInternalFeatureSupported(feature);
    }

    @Override
    public void retrieveSandboxFromRepository(final String repositorySpecifier, final File sandbox)
            throws ConfigurationManagementException {
        fRepository.retrieveSandboxFromRepository(repositorySpecifier, sandbox);
    }
}
