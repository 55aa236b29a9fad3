/*
 * Builds and runs the modal dialog that retrieves a project from a source control repository into
 * a local sandbox folder. The constructor puts a control panel (adapter, repository, sandbox and
 * description rows) and a Retrieve/Cancel panel inside a CmStatusEnclosure. It also registers
 * listeners on the shared SandboxCreator, so a repository change refreshes the status and
 * description panels. Retrieve hands the work to the CM executor, which offers to create a missing
 * sandbox folder, calls SandboxCreator.retrieveProject, then closes the dialog and either
 * re-checks source control or changes MATLAB's current folder to the sandbox. The creator's
 * actionStarted and actionFinished events disable and then re-enable both buttons.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.cmcopies.AbstractProjectRetrieverEventListener;
import com.mathworks.sourcecontrol.cmcopies.ProjectCMControlSet;
import com.mathworks.sourcecontrol.cmcopies.widgets.ColoredLabel;
import com.mathworks.sourcecontrol.cmcopies.widgets.DialogUtils;
import com.mathworks.sourcecontrol.cmcopies.widgets.LabeledComponentLayoutBuilder;
import com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus.CmStatusEnclosure;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;
import com.mathworks.toolbox.shared.computils.widgets.ScrollableJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;

/**
 * The constructor must run on the EDT and must finish before showDialog, because buildGUI is what
 * creates fCreateDialog and fCMStatusEnclosure.
 */
public final class SandboxCreatorUI {
    private final MJComboBox fCMRepositoryList;
    private final JComponent fTopPanel;
    private final SandboxCreator fSandboxCreator;
    /**
     * Shows the description of the adapter behind the selected repository. It is created before
     * buildGUI because ControlPanel places its component in the layout.
     */
    private final CurrentlySelectedAdapterDescription fCMDescription;
    /**
     * Not final because buildGUI assigns it. Cancel and postCreationAction dispose it.
     */
    private MJDialog fCreateDialog;
    /**
     * Application parent frame from the connection manager; it gives the owner of the modal dialog
     * and is the anchor for centring it.
     */
    private final Component fParent;
    /**
     * Wraps fTopPanel together with the creator's ProjectCMControlSet. Its component, not
     * fTopPanel itself, is what goes into the dialog.
     */
    private CmStatusEnclosure fCMStatusEnclosure;

    @ThreadCheck(access = OnlyEDT.class)
    public SandboxCreatorUI(SandboxCreator sandboxCreator) {
        fSandboxCreator = sandboxCreator;

        fCMRepositoryList = new MJComboBox();

        fCMDescription = new CurrentlySelectedAdapterDescription();

        // Build the GUI
        fTopPanel = new MJPanel();

        // Must be set before buildGUI, which uses it to find the owner frame.
        fParent = SCAdapterConnectionManager.getInstance().getApplicationInteractor().getParentFrame();

        buildGUI();

        // Listener registration comes after buildGUI, so the enclosure exists when the first
        // repository-change event calls populateCMStatusPanel.
        handleRepositorySelection();
        // Seeds the description from the repository already selected, since the listener only
        // reacts to later changes.
        setDescriptionPanel(fSandboxCreator.getCMRepository());
    }

    /**
     * Each call adds the enclosure component to the content pane, and DISPOSE_ON_CLOSE releases
     * the dialog once it is closed.
     */
    public void showDialog() {
        fCreateDialog.setResizable(true);
        fCreateDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        fCreateDialog.setTitle(CFBSCResources.getString("retrieve.repo.dialog.title"));
        fCreateDialog.getContentPane().add(fCMStatusEnclosure.getComponent());
        // Fixed 800 by 400 starting size; the user can still resize it.
        fCreateDialog.setSize(800, 400);
        fCreateDialog.setLocationRelativeTo(fParent);
        // The dialog is modal (buildGUI passes true), so this call blocks the calling thread until
        // the dialog closes.
        fCreateDialog.show();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void buildGUI() {
        // The owner is the frame that contains fParent, and the true flag makes the dialog modal.
        fCreateDialog = new MJDialog(JOptionPane.getFrameForComponent(fParent), true);
        fCreateDialog.setName("Sandbox Creator UI Dialog");

        ControlPanel controlPanel = new ControlPanel(fSandboxCreator);

        fCMRepositoryList.setName("adapterSelector.adapterComboBox");

        JComponent scrollableControlPanel = new MJScrollPane(controlPanel);

        // Removes the scroll pane border so the rows sit flush in the top panel.
        scrollableControlPanel.setBorder(null);
        LaunchPanel launchPanel = new LaunchPanel();

        fTopPanel.setName("sandboxCreator");
        fTopPanel.setLayout(new BorderLayout());
        // The controls take the centre and grow with the dialog, while the buttons stay pinned to
        // the bottom.
        fTopPanel.add(scrollableControlPanel, BorderLayout.CENTER);
        fTopPanel.add(launchPanel, BorderLayout.SOUTH);
        fCMStatusEnclosure = new CmStatusEnclosure(fTopPanel, fSandboxCreator.getProjectCMControlSet());

    }

    /**
     * Looks up the adapter factory for the given repository through the creator and shows that
     * factory's description.
     */
    private void setDescriptionPanel(InternalCMRepository repository) {
        InternalCMAdapterFactory factory = fSandboxCreator.getFactoryFor(repository);
        fCMDescription.setDescriptionFor(factory);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void populateCMStatusPanel(ProjectCMControlSet cmControlSet) {
        fCMStatusEnclosure.setCMControlSet(cmControlSet);
    }

    private void handleRepositorySelection() {
        // On each repository change, refreshes the status panel from the creator's current control
        // set first, then the description for the new repository.
        fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
            @Override
            public void sourceControlRepositoryChanged(InternalCMRepository repository) {
                populateCMStatusPanel(fSandboxCreator.getProjectCMControlSet());
                setDescriptionPanel(repository);
            }
        });
    }

    /* Private classes */

    @ThreadCheck(access = OnlyEDT.class)
    private class ControlPanel extends ScrollableJPanel {
        private final RepositorySelector iRepositorySelectorWidget;
        private final JLabel iRepositorySelectorLabel;
        private final SandboxSelector iSandboxSelectorWidget;
        private final JLabel iCMAdapterSelectorLabel = new ColoredLabel("retrieval.interface.labels.cmAdapters");
        private final CMAdapterSelector iCmAdapterSelectorWidget;
        private final JLabel iSandboxSelectorLabel;
        private final JLabel iCMInfoLabel;

        /**
         * Each widget gets the shared creator, so its edits feed the same retrieval state.
         * updateLayout runs last so that every widget exists when the rows are added.
         */
        ControlPanel(SandboxCreator sandboxCreator) {
            iCmAdapterSelectorWidget = new CMAdapterSelector(sandboxCreator);
            iRepositorySelectorLabel = new ColoredLabel("retrieval.interface.labels.RepositoryPath");
            iRepositorySelectorWidget = RepositorySelector.newInstance(sandboxCreator);
            iSandboxSelectorLabel = new ColoredLabel("retrieval.interface.labels.targetSandbox");
            iSandboxSelectorWidget = new SandboxSelector(sandboxCreator);
            iCMInfoLabel = new ColoredLabel("retrieval.interface.labels.cmInfo");
            updateLayout();
        }

        private void updateLayout() {
            final LabeledComponentLayoutBuilder layout = new LabeledComponentLayoutBuilder();

            // Rows appear in this order: adapter, repository path, target sandbox, adapter info.
            add(layout, iCMAdapterSelectorLabel, iCmAdapterSelectorWidget);
            add(layout, iRepositorySelectorLabel, iRepositorySelectorWidget);
            add(layout, iSandboxSelectorLabel, iSandboxSelectorWidget);
            add(layout, iCMInfoLabel, fCMDescription.getComponent());

            layout.setPanelLayout(this);
        }

        private void add(LabeledComponentLayoutBuilder builder, JLabel label, JComponent component) {
            // A widget hidden at build time gets no row, not even its label. This check runs only
            // from the constructor, so showing the widget later does not add its row.
            if (component.isVisible()) {
                builder.add(label, component);
            }
        }
    }

    @ThreadCheck(access = OnlyEDT.class)
    private class LaunchPanel extends MJPanel {
        /**
         * The flexible gap in layoutPanel pushes both buttons to the right.
         */
        private final JButton iRetrieveButton = new MJButton(CFBSCResources
                .getString("retrieval.interface.labels.retrieve"));
        private final JButton iCancelButton = new MJButton(CFBSCResources.getString("ui.button.cancel"));

        LaunchPanel() {
            iRetrieveButton.setName("RetrieveButton");
            iCancelButton.setName("cancelButton");

            addButtonListeners();
            handleActionStartAndFinish();
            layoutPanel();
        }

        private void addButtonListeners() {
            iRetrieveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Retrieval runs off the EDT in the CM pool, not on the manager's executor,
                    // which shows the busy status panel and its Stop. It may
                    // block on a modal question dialog and on disk and repository I/O.
                    CMExecutorService.getExecutor().execute(new Runnable() {
                        public void run() {
                            retrieveProject();
                        }
                    });
                }
            });
            // Cancel only disposes the dialog. It is disabled between the creator's actionStarted
            // and actionFinished events.
            iCancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    fCreateDialog.dispose();
                }
            });
        }

        private void handleActionStartAndFinish() {
            // The creator fires these events around its work. Both buttons stay disabled for that
            // time, so a second retrieval or a close from Cancel cannot start meanwhile.
            fSandboxCreator.addListener(new AbstractProjectRetrieverEventListener() {
                @Override
                public void actionStarted() {
                    iRetrieveButton.setEnabled(false);
                    iCancelButton.setEnabled(false);
                }

                @Override
                public void actionFinished(boolean succeeded) {
                    // Re-enabled whatever the outcome, so a failed retrieval can be retried.
                    iRetrieveButton.setEnabled(true);
                    iCancelButton.setEnabled(true);
                }
            });
        }

        /**
         * Runs on a CM executor thread. If the sandbox question is declined, it stops without
         * reporting anything. Any exception from the check, the retrieval or the follow-up steps
         * goes to SCExceptionHandler, and in that case the dialog stays open.
         */
        @ThreadCheck(access = NotEDT.class)
        private void retrieveProject() {
            try {
                if (!preCreationAction()) {
                    return;
                }
                fSandboxCreator.retrieveProject();
                postCreationAction();
            } catch (Exception e) {
                SCExceptionHandler.handle(e);
            }
        }

        /**
         * An interruption or a failure inside the question dialog is treated like a No, so
         * retrieval is skipped without reporting an error. Other exceptions propagate to
         * retrieveProject's handler.
         */
        protected boolean preCreationAction() throws Exception {
            try {
                return ensureSandboxExists();
            } catch (InvocationTargetException e) {
                return false;
            } catch (InterruptedException e) {
                return false;
            }
        }

        /**
         * Reached only after retrieveProject returns normally. It closes the dialog, then compares
         * MATLAB's current folder with the sandbox path, ignoring case.
         */
        public void postCreationAction() {

            fCreateDialog.dispose();

            final String cwd = MatlabPath.getCWD();
            File sandbox = fSandboxCreator.getSandboxTarget();
            String sandboxString = sandbox.toString();

            // If the current folder is already the sandbox, no cd happens, so source control
            // detection is triggered directly; for example, cwd C:\Work\Proj matches sandbox
            // c:\work\proj.
            if (cwd.equalsIgnoreCase(sandboxString)) {
                SCAdapterConnectionManager.getInstance().checkForSourceControl(sandbox);
            } else {
                // Otherwise it asks MATLAB to cd into the sandbox with 0 requested outputs, and
                // the submitted request's result is not waited on.
                MatlabFevalRequest request = new MatlabFevalRequest("cd", 0, new Object[] {sandboxString});
                MvmContext.get().getExecutor().submit(request);
            }

        }

        /**
         * Returns true without asking when the target is null or already exists. For a missing
         * folder it asks Yes or No: Yes creates the folder and any missing parents with forceMkdir
         * and returns true, and No returns false. A creation failure is reported and returns
         * false.
         */
        @ThreadCheck(access = NotEDT.class)
        private boolean ensureSandboxExists() throws InvocationTargetException, InterruptedException {
            final File sandbox = fSandboxCreator.getSandboxTarget();

            if (sandbox != null && !sandbox.exists()) {

                // Maps each button label to the Boolean answer that the dialog result is cast to
                // below.
                final Map<String, Boolean> options = new HashMap<String, Boolean>();
                options.put(CFBSCResources.getString("ui.button.yes"), true);
                options.put(CFBSCResources.getString("ui.button.no"), false);

                boolean userResponse = (Boolean) HTMLMessageDialog.showDialog(
                        CFBSCResources.getString("retrieval.interface.createSandbox"),
                        CFBSCResources.getString("retrieval.interface.noSandbox"),
                        HTMLMessageDialog.Type.QUESTION,
                        options,
                        false,
                        DialogUtils.getDefaultParentComponent());

                if (userResponse) {
                    try {
                        FileUtils.forceMkdir(sandbox);
                    } catch (IOException e) {
                        SCExceptionHandler.handle(e);
                        return false;
                    }
                }

                return userResponse;
            }
            return true;
        }

        /**
         * Horizontally, an unbounded flexible gap pushes both buttons to the right edge.
         * Vertically, both share one row at their preferred height.
         */
        private void layoutPanel() {
            final GroupLayout layout = new GroupLayout(this);
            setLayout(layout);

            layout.setAutoCreateGaps(true);
            layout.setAutoCreateContainerGaps(true);

            layout.setHorizontalGroup(
                    layout.createSequentialGroup()
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE,
                                    Integer.MAX_VALUE)
                            .addComponent(iRetrieveButton)
                            .addComponent(iCancelButton));

            layout.setVerticalGroup(
                    layout.createSequentialGroup()
                            .addGroup(
                                    layout.createParallelGroup()
                                            .addComponent(iRetrieveButton, GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(iCancelButton, GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
        }
    }
}
