/*
 * Wraps a DirectorySelector that shows and edits the SandboxCreator's target folder, keeping the
 * field and the creator in step both ways. A user edit pushes the chosen folder into the creator.
 * The creator's sandboxRootChanged event pushes its folder back into the field, and a repository
 * change enables or disables the selector.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.cmcopies.AbstractProjectRetrieverEventListener;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.file.widgets.DirectorySelector;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class SandboxSelector extends MJPanel {
    private final SandboxCreator fSandboxCreator;

    private final DirectorySelector fDirectorySelector;

    public SandboxSelector(SandboxCreator sandboxCreator) {
        fSandboxCreator = sandboxCreator;
        fDirectorySelector = new DirectorySelector(this);

        layoutWidgets();
        addListeners();

        // Show the default sandbox
        final File defaultSandbox = fSandboxCreator.getSandboxTarget();
        // A null default leaves the field as the selector built it.
        if (defaultSandbox != null) {
            fDirectorySelector.setFile(defaultSandbox);
        }

    }

    @ThreadCheck(access = OnlyEDT.class)
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        fDirectorySelector.setEnabled(enable);
    }

    private void addListeners() {
        fDirectorySelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setSandboxDir();
            }
        });

        fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
            public void sourceControlRepositoryChanged(InternalCMRepository cmRepository) {
                // Disables the field when the new repository supports BROWSE_FOR_SANDBOX_MAPPING,
                // and enables it otherwise.
                setEnabled(!cmRepository.isInternalFeatureSupported(InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING));
            }

            @Override
            public void sandboxRootChanged(File sandboxRootDirectory) {
                // Keeps the field showing the creator's root when that root changes outside this
                // widget.
                fDirectorySelector.setFile(sandboxRootDirectory);
            }
        });
    }

    private void setSandboxDir() {
        final File sandbox = fDirectorySelector.getFile();
        // An empty field clears the target, so Retrieve asks for one instead of using the old one.
        fSandboxCreator.setSandboxTarget(sandbox);
    }

    private void layoutWidgets() {
        // The selector fills the whole panel, so it stretches to the width of its layout row.
        this.setLayout(new BorderLayout());
        this.add(fDirectorySelector, BorderLayout.CENTER);
    }
}
