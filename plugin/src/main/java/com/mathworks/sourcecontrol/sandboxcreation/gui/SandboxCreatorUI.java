/*
 * Builds and shows one sandbox-retrieval window at a time. A static field holds the open instance
 * and is cleared when its frame closes, so a repeat request only brings that frame forward. The
 * window has a form with four rows (adapter, repository path, target sandbox, adapter description)
 * above a Retrieve/Cancel row, all wrapped in a status enclosure. It subscribes to the creator's
 * repository-change events to refresh that enclosure and the description. Retrieve runs on the
 * connection manager's executor: it offers to create a missing sandbox folder, retrieves, then
 * disposes the frame and moves MATLAB into the sandbox, and any exception is shown in an error
 * dialog posted back to the EDT.
 */
package com.mathworks.sourcecontrol.sandboxcreation.gui;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.dialogs.SCErrorDialog;
import com.mathworks.sourcecontrol.cmcopies.AbstractProjectRetrieverEventListener;
import com.mathworks.sourcecontrol.cmcopies.widgets.ColoredLabel;
import com.mathworks.sourcecontrol.cmcopies.widgets.LabeledComponentLayoutBuilder;
import com.mathworks.sourcecontrol.sandboxcreation.CMAdapterSelector;
import com.mathworks.sourcecontrol.sandboxcreation.CurrentlySelectedAdapterDescription;
import com.mathworks.sourcecontrol.sandboxcreation.statuswidget.CmStatusEnclosure;
import com.mathworks.toolbox.shared.computils.widgets.ScrollableJPanel;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;

import static com.mathworks.sourcecontrol.resources.CFBSCResources.getString;

/**
 * Displays an interface for setting the source control settings for a sandbox
 * retrieval, and displays information about the source control system so the
 * user can understand the underlying sandbox creation system.
 */
public final class SandboxCreatorUI {
    /**
     * Set only by showSandboxCreationUI and reset to null by the windowClosed listener; while
     * non-null, later requests reuse this instance instead of building another frame.
     */
    private static SandboxCreatorUI sandboxCreatorUISingleton;
    private final MJComboBox fCMRepositoryList;
    private final JComponent fTopPanel;
    private final SandboxCreator fSandboxCreator;
    private final CurrentlySelectedAdapterDescription fCMDescription;
    private final Component fParent;
    /**
     * Assigned in buildGUI before ControlPanel is constructed, because ControlPanel hands it to
     * RepositorySelector.newInstance as the owner window.
     */
    private MJFrame fCreateDialog;
    private CmStatusEnclosure fCMStatusEnclosure;
    private AbstractProjectRetrieverEventListener repoSelectionListener;

    /**
     * Order matters: buildGUI creates fCMStatusEnclosure, which the repository listener registered
     * next relies on. The description is then filled for the creator's current repository so it
     * shows before any change event arrives.
     */
    @ThreadCheck(access = OnlyEDT.class)
    SandboxCreatorUI(SandboxCreator sandboxCreator) {
        fSandboxCreator = sandboxCreator;
        fCMRepositoryList = new MJComboBox();
        fCMDescription = new CurrentlySelectedAdapterDescription();
        fTopPanel = new MJPanel();
        fParent = SCAdapterConnectionManager.getInstance().getApplicationInteractor().getParentFrame();
        buildGUI();
        handleRepositorySelection();
        setDescriptionPanel(fSandboxCreator.getCMRepository());
    }

    /**
     * Shows a dialog for retrieving files from a source control system into a
     * sandbox folder, or brings the already open one to the front.
     */
    @ThreadCheck(access=OnlyEDT.class)
    public static void showSandboxCreationUI(SandboxCreator sandboxCreator) {
        // The check and the assignment both run on the EDT, as the annotation requires, so two
        // calls cannot both see null and open two frames.
        if (sandboxCreatorUISingleton == null) {
            sandboxCreatorUISingleton = new SandboxCreatorUI(sandboxCreator);
            sandboxCreatorUISingleton.showDialog();
            // The listener is attached after the frame is shown, and it is what makes the next
            // call create a fresh window once this one is gone.
            clearSingletonFieldOnClose(sandboxCreatorUISingleton);
        }
        else {
            sandboxCreatorUISingleton.bringDialogToFront();
        }
    }

    private static void clearSingletonFieldOnClose(SandboxCreatorUI ui) {
        ui.fCreateDialog.addWindowListener(new WindowListener() {
            public void windowOpened(WindowEvent e) {
            }

            public void windowClosing(WindowEvent windowEvent) {
            }

            // Only this event matters. It fires after dispose, which covers the close button
            // (DISPOSE_ON_CLOSE), Cancel, and the dispose after a successful retrieval.
            public void windowClosed(WindowEvent windowEvent) {
                sandboxCreatorUISingleton = null;
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        });
    }

    private void bringDialogToFront() {
        fCreateDialog.toFront();
    }

    private void showDialog() {
        fCreateDialog.setResizable(true);
        // With the default HIDE_ON_CLOSE the frame would only be hidden, windowClosed would not
        // fire, and later calls would bring a hidden frame to the front.
        fCreateDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        fCreateDialog.setTitle(getString("retrieve.repo.dialog.title"));
        // The enclosure's component wraps fTopPanel, so the form and button row appear inside
        // whatever status display the enclosure adds.
        fCreateDialog.getContentPane().add(fCMStatusEnclosure.getComponent());
        // This is the initial 800 by 400 pixel size; the frame stays resizable and the form
        // scrolls inside it.
        fCreateDialog.setSize(800, 400);
        fCreateDialog.setLocationRelativeTo(fParent);
        fCreateDialog.show();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void buildGUI() {
        fCreateDialog = new MJFrame();
        fCreateDialog.setName("Sandbox Creator UI Dialog");
        ControlPanel controlPanel = new ControlPanel(fSandboxCreator);
        fCMRepositoryList.setName("adapterSelector.adapterComboBox");
        // Putting the form in a borderless scroll pane lets long content scroll while the button
        // row in the south slot stays visible.
        JComponent formScrollPane = new MJScrollPane(controlPanel);
        formScrollPane.setBorder(null);
        LaunchPanel launchPanel = new LaunchPanel();
        fTopPanel.setName("sandboxCreator");
        fTopPanel.setLayout(new BorderLayout());
        fTopPanel.add(formScrollPane, BorderLayout.CENTER);
        fTopPanel.add(launchPanel, BorderLayout.SOUTH);
        // The enclosure starts with the creator's current control set; populateCMStatusPanel
        // replaces it when the repository changes.
        fCMStatusEnclosure = new CmStatusEnclosure(fTopPanel, fSandboxCreator.getProjectCMControlSet());
    }

    /**
     * Looks up the adapter factory the creator associates with the repository and shows that
     * factory's description in the form's info row.
     */
    private void setDescriptionPanel(InternalCMRepository repository) {
        InternalCMAdapterFactory factory = fSandboxCreator.getFactoryFor(repository);
        fCMDescription.setDescriptionFor(factory);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void populateCMStatusPanel(SCControlSet set) {
        fCMStatusEnclosure.setCMControlSet(set);
    }

    /**
     * The listener is kept in a field. On each repository change it re-reads the control set from
     * the creator rather than from the event, then updates the description for the event's
     * repository.
     */
    private void handleRepositorySelection() {
        repoSelectionListener = new AbstractProjectRetrieverEventListener() {
            @Override
            public void sourceControlRepositoryChanged(InternalCMRepository repository) {
                populateCMStatusPanel(fSandboxCreator.getProjectCMControlSet());
                setDescriptionPanel(repository);
            }
        };
        fSandboxCreator.addListener(repoSelectionListener);
    }

    /**
     * Built inside buildGUI, after fCreateDialog and fCMDescription exist, since its constructor
     * and layout use both.
     */
    @ThreadCheck(access = OnlyEDT.class)
    private class ControlPanel extends ScrollableJPanel {
        private final RepositorySelector iRepositorySelectorWidget;
        private final JLabel iRepositorySelectorLabel;
        private final SandboxSelector iSandboxSelectorWidget;
        private final JLabel iCMAdapterSelectorLabel = new ColoredLabel("retrieval.interface.labels.cmAdapters");
        private final CMAdapterSelector iCmAdapterSelectorWidget;
        private final JLabel iSandboxSelectorLabel;
        private final JLabel iCMInfoLabel;

        ControlPanel(SandboxCreator sandboxCreator) {
            iCmAdapterSelectorWidget = new CMAdapterSelector(sandboxCreator);
            iRepositorySelectorLabel = new ColoredLabel("retrieval.interface.labels.RepositoryPath");
            iRepositorySelectorWidget = RepositorySelector.newInstance(sandboxCreator, fCreateDialog);
            iSandboxSelectorLabel = new ColoredLabel("retrieval.interface.labels.targetSandbox");
            iSandboxSelectorWidget = new SandboxSelector(sandboxCreator);
            iCMInfoLabel = new ColoredLabel("retrieval.interface.labels.cmInfo");
            updateLayout();
        }

        /**
         * Rows are added top to bottom in the order adapter, repository, sandbox, info. A row
         * whose component is hidden at build time is left out entirely, and the layout is not
         * rebuilt if visibility changes later.
         */
        private void updateLayout() {
            LabeledComponentLayoutBuilder panelBuilder = new LabeledComponentLayoutBuilder();
            add(panelBuilder, iCMAdapterSelectorLabel, iCmAdapterSelectorWidget);
            add(panelBuilder, iRepositorySelectorLabel, iRepositorySelectorWidget);
            add(panelBuilder, iSandboxSelectorLabel, iSandboxSelectorWidget);
            add(panelBuilder, iCMInfoLabel, fCMDescription.getComponent());
            panelBuilder.setPanelLayout(this);
        }

        /**
         * Skipping the label along with a hidden component avoids a row that has a label but no
         * widget.
         */
        private void add(LabeledComponentLayoutBuilder panelBuilder, JLabel label, JComponent component) {
            if (component.isVisible()) {
                panelBuilder.add(label, component);
            }
        }
    }

    @ThreadCheck(access = OnlyEDT.class)
    private class LaunchPanel extends MJPanel {
        private final JButton iRetrieveButton = new MJButton(getString("retrieval.interface.labels.retrieve"));
        private final JButton iCancelButton = new MJButton(getString("ui.button.cancel"));

        LaunchPanel() {
            iRetrieveButton.setName("RetrieveButton");
            iCancelButton.setName("cancelButton");
            addButtonListeners();
            // This calls LaunchPanel's own method, which only toggles the
            // buttons; it does not register a second repository listener.
            handleActionStartAndFinish();
            layoutPanel();
        }

        /**
         * Retrieve hands the work to the executor because retrieveProject and the folder prompt
         * are marked NotEDT. Cancel disposes the frame, which also clears the static instance.
         */
        private void addButtonListeners() {
            iRetrieveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable() {
                        public void run() {
                            retrieveProject();
                        }
                    });
                }
            });
            iCancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    fCreateDialog.dispose();
                }
            });
        }

        /**
         * Buttons are disabled for the whole run and re-enabled on finish whether or not it
         * succeeded, so a second retrieval cannot start and Cancel cannot dispose the frame
         * mid-run.
         */
        private void handleActionStartAndFinish() {
            fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
                @Override
                public void actionStarted() {
                    iRetrieveButton.setEnabled(false);
                    iCancelButton.setEnabled(false);
                }

                @Override
                public void actionFinished(boolean successful) {
                    iRetrieveButton.setEnabled(true);
                    iCancelButton.setEnabled(true);
                }
            });
        }

        /**
         * If the folder check returns false, nothing further happens and the frame stays open. Any
         * exception from the check, the retrieval or the follow-up is shown in an error dialog
         * parented to the frame, created on the EDT.
         */
        @ThreadCheck(access = NotEDT.class)
        private void retrieveProject() {
            try {
                if (preCreationAction()) {
                    fSandboxCreator.retrieveProject();
                    postCreationAction();
                }
            } catch (final Exception e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        new SCErrorDialog.Builder(e).parent(fCreateDialog).build().show();
                    }
                });
            }
        }


        /**
         * InvocationTargetException and InterruptedException from the prompt are treated as a
         * decline and return false with no error dialog; any other exception reaches
         * retrieveProject's catch.
         */
        private boolean preCreationAction() throws Exception {
            try {
                return ensureSandboxExists();
            } catch (InvocationTargetException e) {
                return false;
            } catch (InterruptedException e) {
                return false;
            }
        }

        /**
         * The frame is disposed before MATLAB's folder changes. The comparison ignores case, so a
         * current folder of C:\work\proj and a target of c:\work\proj count as the same folder and
         * take the direct check.
         */
        private void postCreationAction() {
            fCreateDialog.dispose();
            String currentDir = MatlabPath.getCWD();
            File sandboxDir = fSandboxCreator.getSandboxTarget();
            String newDir = sandboxDir.toString();
            if (currentDir.equalsIgnoreCase(newDir)) {
                // Already in the sandbox folder, so check for source control directly.
                SCAdapterConnectionManager.getInstance().checkForSourceControl(sandboxDir);
            }
            else {
                // This calls MATLAB's cd with the sandbox path as its one argument and zero
                // outputs. The request is submitted without waiting for its result.
                MatlabFevalRequest cdRequest = new MatlabFevalRequest("cd", 0, new Object[] { newDir });
                MvmContext.get().getExecutor().submit(cdRequest);
            }
        }

        /**
         * A null target counts as fine and returns true. A missing folder triggers a Yes/No
         * question: No returns false, and Yes creates the folder with any missing parents. A
         * creation failure is passed to SCExceptionHandler and returns false.
         */
        @ThreadCheck(access = NotEDT.class)
        private boolean ensureSandboxExists() throws InvocationTargetException, InterruptedException {
            File dirToCheck = fSandboxCreator.getSandboxTarget();
            if (dirToCheck != null && !dirToCheck.exists()) {
                // LinkedHashMap keeps the buttons in insertion order (Yes, then No) and maps each
                // label to the Boolean the dialog returns.
                Map<String, Object> buttonMap = new LinkedHashMap<String, Object>();
                buttonMap.put(getString("ui.button.yes"), true);
                buttonMap.put(getString("ui.button.no"), false);
                boolean userResponse = (Boolean) HTMLMessageDialog.showDialog(
                        getString("retrieval.interface.createSandbox"),
                        getString("retrieval.interface.noSandbox"),
                        HTMLMessageDialog.Type.QUESTION, buttonMap, false, fParent);
                if(userResponse){
                    try {
                        FileUtils.forceMkdir(dirToCheck);
                    }catch(IOException e) {
                        SCExceptionHandler.handle(e);
                        return false;
                    }
                }
                return userResponse;
            }
            return true;
        }

        /**
         * Horizontally, a gap that can grow to any width pushes both buttons to the right edge.
         * Vertically, the two buttons share one row at their preferred heights.
         */
        private void layoutPanel() {
            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            layout.setAutoCreateGaps(true);
            layout.setAutoCreateContainerGaps(true);
            layout.setHorizontalGroup(
                    layout.createSequentialGroup()
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE)
                            .addComponent(iRetrieveButton)
                            .addComponent(iCancelButton)
            );
            layout.setVerticalGroup(
                    layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup()
                                    .addComponent(iRetrieveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(iCancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            )
            );
        }
    }
}
