/*
 * Shows a SandboxCreator's repository path in a text field next to a Change button, and keeps the
 * field and the creator in step in both directions. Typing pushes the text into the creator, with
 * an empty field becoming null. The creator's path-changed events write back into the field only
 * when the text differs. The button runs a browse on the shared executor and applies the result on
 * the EDT. When the chosen repository can browse for sandbox mappings, the field is disabled so
 * the path comes from the button.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.RepositorySupportedFeature;
import com.mathworks.cmlink.util.adapter.ImmutableSandboxMapping;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.cmlink.util.internalapi.InternalRepositorySupportedFeature;
import com.mathworks.cmlink.util.internalapi.SandboxMapping;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.cmcopies.AbstractProjectRetrieverEventListener;
import com.mathworks.sourcecontrol.cmcopies.widgets.DialogUtils;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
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

public final class RepositorySelector extends MJPanel
{
    private final JTextField fRepositoryTextField;
    private final JButton fChangeButton;
    private final SandboxCreator fSandboxCreator;

    /**
     * Only builds and lays out the widgets; newInstance attaches the listeners once the object is
     * fully constructed.
     */
    @ThreadCheck(access = OnlyEDT.class)
    private RepositorySelector(SandboxCreator sandboxCreator)
    {
        fSandboxCreator = sandboxCreator;
        fRepositoryTextField = new JTextField();
        fRepositoryTextField.setName("repositorySelector.repositoryTextField");

        fChangeButton = new MJButton(CFBSCResources.getString("ui.button.change"));
        fChangeButton.setName("repositorySelector.changeButton");

        layoutWidgets();
    }

    /**
     * Wires the three listeners after construction, so none of them can fire against fields that
     * are not yet assigned.
     */
    @ThreadCheck(access = OnlyEDT.class)
    public static RepositorySelector newInstance(SandboxCreator creator)
    {
        final RepositorySelector selector = new RepositorySelector(creator);

        selector.addRepositoryLabelListener();
        selector.addChangeButtonListener();
        selector.addSandboxCreatorListener();

        return selector;
    }

    /**
     * A hidden panel reports width -1 and height 0, so a layout that uses preferred sizes leaves
     * no vertical gap for it.
     */
    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public Dimension getPreferredSize()
    {
        if (isVisible()) {
            return super.getPreferredSize();
        } else {
            return new Dimension(-1, 0);
        }
    }

    /**
     * Passes the state on to the text field and button, since disabling a Swing container does not
     * disable its children; this also re-enables a field that the repository-changed listener had
     * disabled.
     */
    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        fRepositoryTextField.setEnabled(enabled);
        fChangeButton.setEnabled(enabled);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void layoutWidgets()
    {
        setLayout(new BorderLayout());
        add(fRepositoryTextField, BorderLayout.CENTER);
        add(fChangeButton, BorderLayout.EAST);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void addChangeButtonListener()
    {
        fChangeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPathSelector();
            }
        });
    }

    private void addRepositoryLabelListener()
    {
        // Every document change, whether insert, remove or attribute change, sends the field's
        // whole current text to the creator, so the creator's path tracks what is typed.
        fRepositoryTextField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                updateRepositoryPath(fRepositoryTextField.getText());
            }

            public void removeUpdate(DocumentEvent e)
            {
                insertUpdate(e);
            }

            public void changedUpdate(DocumentEvent e)
            {
                insertUpdate(e);
            }
        });
    }

    private void addSandboxCreatorListener()
    {
        fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener()
        {
            @Override
            public void sourceControlRepositoryChanged(InternalCMRepository newCMRepository)
            {
                // Adapters that can browse for a full sandbox mapping supply both the path and the
                // sandbox root, so typing is turned off and the Change button becomes the way in.
                final boolean mappingBrowserSupported = newCMRepository.isInternalFeatureSupported(InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING);
                fRepositoryTextField.setEnabled(!mappingBrowserSupported);
            }

            @Override
            public void repositoryPathChanged(String path)
            {
                updateRepositoryTextField(path);
            }
        });
    }

    /**
     * Runs on the EDT from the Change button; the repository and parent frame are read here,
     * before the work moves to the executor, so the browse uses the repository selected at click
     * time.
     */
    private void showPathSelector()
    {
        final InternalCMRepository cmRepository = fSandboxCreator.getCMRepository();
        final Frame parent = SCAdapterConnectionManager.getInstance().getApplicationInteractor().getParentFrame();

        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                final SandboxMapping sandboxMapping;
                String repositoryPath = fSandboxCreator.getRepositoryPath();
                // Browsers and the input dialog get an empty starting path rather than null.
                if (repositoryPath == null) {
                    repositoryPath = "";
                }

                try {
                    // Tries, in order, a browser that returns path plus sandbox root, then a
                    // repository-path browser, then a plain text prompt; the last two build a
                    // mapping with a null root, which leaves the sandbox target unchanged.
                    if (cmRepository.isInternalFeatureSupported(InternalRepositorySupportedFeature.BROWSE_FOR_SANDBOX_MAPPING)) {
                        sandboxMapping = cmRepository.browseForSandboxMapping(repositoryPath, fSandboxCreator.getSandboxTarget(), parent);
                    }
                    else if (browserAvailable(cmRepository)) {
                        final String repositoryBrowseResult = cmRepository.browseForRepositoryPath(repositoryPath, parent);
                        sandboxMapping = new ImmutableSandboxMapping(repositoryBrowseResult, null);
                    }
                    else {
                        final String pathFromDefaultSelector = getPathFromDefaultSelector(repositoryPath);
                        sandboxMapping = new ImmutableSandboxMapping(pathFromDefaultSelector, null);
                    }
                }
                catch (ConfigurationManagementException cme) {
                    SCExceptionHandler.handle(cme);
                    return;
                }
                catch (ExecutionException ee) {
                    SCExceptionHandler.handle(ee);
                    return;
                }
                catch (InterruptedException ie) {
                    // Restores the interrupt flag that throwing InterruptedException cleared, and
                    // drops the selection without touching the creator.
                    Thread.currentThread().interrupt();
                    return;
                }

                // The creator's setters post listener events that must run on the EDT, so the
                // result is applied there.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // A null mapping or path means nothing was chosen and nothing changes.
                        if (sandboxMapping != null && sandboxMapping.getRepositorySpecifier() != null) {
                            updateSandboxCreator(sandboxMapping);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null repository counts as having no browser.
     */
    private static boolean browserAvailable(InternalCMRepository repository)
    {
        return (repository != null && repository.isFeatureSupported(RepositorySupportedFeature.REPOSITORY_BROWSER));
    }

    /**
     * Blocks the executor thread until the dialog, shown on the EDT with the current path filled
     * in, is dismissed; a null answer is discarded later in showPathSelector.
     */
    private static String getPathFromDefaultSelector(final String currentPath) throws InterruptedException, ExecutionException
    {
        return ThreadUtils.callOnEDT(new Callable<String>()
        {
            public String call() throws java.lang.Exception
            {
                return MJOptionPane.showInputDialog(DialogUtils.getDefaultParentComponent(),
                        CFBSCResources.getString("retrieval.interface.specifyRepositoryPath"),
                        currentPath);
            }
        });
    }

    /**
     * The equality check ends a round trip: setting the text fires the document listener, which
     * updates the creator, whose event comes back here. For example, if the creator reports
     * "trunk" while the field already shows "trunk", setText is not called.
     */
    @ThreadCheck(access = OnlyEDT.class)
    private void updateRepositoryTextField(String path)
    {
        final String currentText = fRepositoryTextField.getText();
        if ((path == null && currentText != null) || (path != null && !path.equals(currentText))) {
            fRepositoryTextField.setText(path);
        }
    }

    /**
     * The path goes through updateRepositoryPath so that empty becomes null; the sandbox target is
     * overwritten only when the mapping carries a root.
     */
    private void updateSandboxCreator(SandboxMapping mapping)
    {
        updateRepositoryPath(mapping.getRepositorySpecifier());
        if (mapping.getSandboxRoot() != null) {
            fSandboxCreator.setSandboxTarget(mapping.getSandboxRoot());
        }
    }

    /**
     * Both "" and null reach the creator as null, while "svn/trunk" is passed on unchanged, so
     * this panel never stores an empty string in the creator.
     */
    private void updateRepositoryPath(String repositoryPath)
    {
        if (repositoryPath == null || repositoryPath.isEmpty()) {
            fSandboxCreator.setRepositoryPath(null);
        }
        else {
            fSandboxCreator.setRepositoryPath(repositoryPath);
        }
    }
}
