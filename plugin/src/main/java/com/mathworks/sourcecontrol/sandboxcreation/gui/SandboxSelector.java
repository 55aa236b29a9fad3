/*
 * Wraps a directory chooser and keeps it in step with the creator's sandbox target. Choosing a
 * folder writes it to the creator, and the creator's sandboxRootChanged event writes back to the
 * chooser. The panel disables itself when the newly selected repository supports browsing for a
 * sandbox mapping, and enables itself otherwise.
 */
package com.mathworks.sourcecontrol.sandboxcreation.gui;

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

/**
 * The location of the local sandbox folder.
 */
public final class SandboxSelector extends MJPanel {
    private final SandboxCreator fSandboxCreator;
    private final DirectorySelector fDirectorySelector;

    /**
     * Listeners are attached before the initial folder is set. The chooser is seeded from the
     * creator only when a target already exists.
     */
    public SandboxSelector(SandboxCreator sandboxCreator) {
        fSandboxCreator = sandboxCreator;
        fDirectorySelector = new DirectorySelector(this);
        layoutWidgets();
        addListeners();
        File sandboxDir = fSandboxCreator.getSandboxTarget();
        if (sandboxDir!=null){
            fDirectorySelector.setFile(sandboxDir);
        }
    }

    /**
     * Enabling a Swing container does not change its children, so the state is forwarded to the
     * chooser explicitly.
     */
    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fDirectorySelector.setEnabled(enabled);
    }

    private void addListeners() {
        fDirectorySelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setSandboxDir();
            }
        });
        fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
            @Override
            public void sourceControlRepositoryChanged(final InternalCMRepository repository) {
                setEnabled(!repository.isInternalFeatureSupported(InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING));
            }

            @Override
            public void sandboxRootChanged(final File sandboxRoot) {
                fDirectorySelector.setFile(sandboxRoot);
            }
        });
    }

    /**
     * A null selection is ignored, so the creator keeps its previous target.
     */
    private void setSandboxDir() {
        File selectedFolder = fDirectorySelector.getFile();
        if (selectedFolder != null) {
            fSandboxCreator.setSandboxTarget(selectedFolder);
        }
    }

    private void layoutWidgets() {
        setLayout(new BorderLayout());
        add(fDirectorySelector, BorderLayout.CENTER);
    }
}
