/*
 * A Swing panel that keeps a text field and the SandboxCreator's repository path in step in both
 * directions. Typing in the field pushes the whole text into the creator. The creator's
 * path-changed events push the path back into the field, and an equality check stops that from
 * echoing forever. The change button runs a browse on the connection manager's executor, choosing
 * among a sandbox-mapping browser, a repository path browser or a plain input dialog, then applies
 * the outcome on the event thread. Build instances only through newInstance, which attaches the
 * listeners after construction.
 */
package com.mathworks.sourcecontrol.sandboxcreation.gui;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.RepositorySupportedFeature;
import com.mathworks.cmlink.util.adapter.ImmutableSandboxMapping;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.cmcopies.AbstractProjectRetrieverEventListener;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The repository selector presents the user with a repository path and a path change button.
 */
public final class RepositorySelector extends MJPanel {
    /**
     * Enabled or disabled by repository-changed events, depending on whether the repository can
     * browse for a sandbox mapping.
     */
    private final JTextField fRepositoryTextField;
    private final JButton fChangeButton;
    private final SandboxCreator fSandboxCreator;
    /**
     * Owner window handed to the repository's browse dialogs.
     */
    private Frame fParent;

    @ThreadCheck(access = OnlyEDT.class)
    private RepositorySelector(SandboxCreator sandboxCreator, MJFrame parent) {
        fSandboxCreator = sandboxCreator;
        fRepositoryTextField = new JTextField();
        fRepositoryTextField.setName("repositorySelector.repositoryTextField");
        fChangeButton = new MJButton(CFBSCResources.getString("ui.button.change"));
        fChangeButton.setName("repositorySelector.changeButton");
        fParent = parent;

        layoutWidgets();
    }

    @ThreadCheck(access = OnlyEDT.class)
    static RepositorySelector newInstance(SandboxCreator sandboxCreator, MJFrame parent) {
        RepositorySelector selector = new RepositorySelector(sandboxCreator, parent);
        selector.addRepositoryLabelListener();
        selector.addChangeButtonListener();
        selector.addSandboxCreatorListener();
        return selector;
    }

    @ThreadCheck(access = OnlyEDT.class)
    @Override
    public Dimension getPreferredSize() {
        // A hidden selector reports zero height, so a layout that honours preferred sizes gives it
        // no vertical room.
        if (isVisible()) {
            return super.getPreferredSize();
        } else {
            return new Dimension(-1, 0);
        }
    }

    @ThreadCheck(access = OnlyEDT.class)
    @Override
    public void setEnabled(boolean enabled) {
        // The panel's own enabled flag does not reach its children, so the field and button are
        // switched explicitly.
        super.setEnabled(enabled);
        fRepositoryTextField.setEnabled(enabled);
        fChangeButton.setEnabled(enabled);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void layoutWidgets() {
        setLayout(new BorderLayout());
        add(fRepositoryTextField, BorderLayout.CENTER);
        add(fChangeButton, BorderLayout.EAST);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void addChangeButtonListener() {
        fChangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPathSelector();
            }
        });
    }

    /**
     * Every document change, whether insert, remove or attribute change, sends the field's full
     * current text to the creator. Clearing the field therefore sends an empty string.
     */
    private void addRepositoryLabelListener() {
        fRepositoryTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) {
                updateRepositoryPath(fRepositoryTextField.getText());
            }

            public void removeUpdate(DocumentEvent event) {
                insertUpdate(event);
            }

            public void changedUpdate(DocumentEvent event) {
                insertUpdate(event);
            }
        });
    }

    private void addSandboxCreatorListener() {
        fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
            @Override
            public void sourceControlRepositoryChanged(InternalCMRepository cmRepository) {
                // For a repository that supports mapping browse, the field cannot be typed into
                // and the path comes only from the change button. Otherwise the field stays
                // editable.
                fRepositoryTextField.setEnabled(!cmRepository.isInternalFeatureSupported(
                    InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING));
            }

            @Override
            public void repositoryPathChanged(String newRepositoryPath) {
                // This event also fires after the user's own typing; updateRepositoryTextField
                // ignores it when the text already matches.
                updateRepositoryTextField(newRepositoryPath);
            }
        });
    }

    private void showPathSelector() {
        // The repository is read on the calling thread before the browse is handed to the
        // connection manager's executor.
        final InternalCMRepository repository = fSandboxCreator.getCMRepository();
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable() {
            public void run() {
                SandboxMapping result;
                String originalRepositoryPath = fSandboxCreator.getRepositoryPath();
                // A null path becomes empty, so each browser and the input dialog gets a non-null
                // start value.
                if (originalRepositoryPath == null) {
                    originalRepositoryPath = "";
                }
                try {
                    // The mapping browser is preferred because it can return a sandbox root as
                    // well. The other two give only a path, wrapped with a null root so the
                    // sandbox target is left alone.
                    if (repository != null && repository.isInternalFeatureSupported(
                            InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING)) {
                        result = repository
                            .browseForSandboxMapping(originalRepositoryPath, fSandboxCreator.getSandboxTarget(), fParent);
                    } else if (browserAvailable(repository)) {
                        result = new ImmutableSandboxMapping(repository
                            .browseForRepositoryPath(originalRepositoryPath, fParent), null);
                    } else {
                        result = new ImmutableSandboxMapping(
                            getPathFromDefaultSelector(originalRepositoryPath), null);
                    }

                } catch (ConfigurationManagementException ex) {
                    // Adapter and dialog failures are reported and nothing is applied.
                    SCExceptionHandler.handle(ex);
                    return;
                } catch (ExecutionException ex) {
                    SCExceptionHandler.handle(ex);
                    return;
                } catch (InterruptedException ex) {
                    // Interruption restores the thread's flag and drops the selection quietly.
                    Thread.currentThread().interrupt();
                    return;
                }

                // The result is applied on the event thread because setRepositoryPath is confined
                // to it. A null result or path, as from a cancelled dialog, changes nothing.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (result != null && result.getRepositorySpecifier() != null) {
                            updateSandboxCreator(result);
                        }
                    }
                });

            }
        });

    }

    private static boolean browserAvailable(InternalCMRepository repository) {
        // A null repository counts as having no browser, which sends the caller to the plain input
        // dialog.
        return repository != null && repository.isFeatureSupported(RepositorySupportedFeature.REPOSITORY_BROWSER);
    }

    private String getPathFromDefaultSelector(final String originalRepositoryPath)
        throws InterruptedException, ExecutionException {
        // This runs on a worker thread and blocks until the dialog on the event thread closes; the
        // declared exceptions come from that wait.
        return ThreadUtils.callOnEDT(new Callable<String>() {
            public String call() throws Exception {
                return MJOptionPane.showInputDialog(RepositorySelector.this,
                        CFBSCResources.getString("retrieval.interface.specifyRepositoryPath"),
                        originalRepositoryPath);
            }
        });

    }

    @ThreadCheck(access = OnlyEDT.class)
    private void updateRepositoryTextField(String newPath) {
        // Example: old text "a/b" and new path "a/b" skip setText, so the document listener does
        // not fire again. A null new path with any old text clears the field.
        String oldPath = fRepositoryTextField.getText();

        if ((newPath == null && oldPath != null) || (newPath != null && !newPath.equals(oldPath))) {
            //doing this check prevents the loop: 
            //  fRepositoryTextField -> setRepositoryPath -> repository path changed event
            //  -> updateRepositoryTextField -> fRepositoryTextField
            fRepositoryTextField.setText(newPath);
        }
    }

    /**
     * The path is applied first, which echoes back through a path-changed event. The target
     * changes only when the mapping carries a sandbox root.
     */
    private void updateSandboxCreator(SandboxMapping sandboxMapping) {
        updateRepositoryPath(sandboxMapping.getRepositorySpecifier());
        if (sandboxMapping.getSandboxRoot() != null) {
            fSandboxCreator.setSandboxTarget(sandboxMapping.getSandboxRoot());
        }
    }

    private void updateRepositoryPath(String repositoryPath) {
        // Null becomes empty, so a path set through this selector is never null when
        // retrieveProject trims it.
        if (repositoryPath == null) {
            fSandboxCreator.setRepositoryPath("");
        } else {
            fSandboxCreator.setRepositoryPath(repositoryPath);
        }
    }
}
