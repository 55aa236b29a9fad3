// Stand-in for the host's fixed repository-to-sandbox mapping: only the members the plug-in uses.
package com.mathworks.cmlink.util.adapter;

import com.mathworks.cmlink.util.internalapi.SandboxMapping;

import java.io.File;

public class ImmutableSandboxMapping implements SandboxMapping {

    private final String fRepositorySpecifier;
    private final File fSandboxRoot;

    public ImmutableSandboxMapping(final String repositorySpecifier, final File sandboxRoot) {
        fRepositorySpecifier = repositorySpecifier;
        fSandboxRoot = sandboxRoot;
    }

    @Override
    public String getRepositorySpecifier() {
        return fRepositorySpecifier;
    }

    @Override
    public File getSandboxRoot() {
        return fSandboxRoot;
    }
}
