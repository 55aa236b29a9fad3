package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.matlab.api.explorer.ActionComponentProvider;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionProvider;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.mlwidgets.explorer.model.actions.CoreMenuSection;
import com.mathworks.mlwidgets.mlservices.scc.SccFileListener;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.services.FileEvent;
import com.mathworks.sourcecontrol.concreteactions.CMAction;
import com.mathworks.sourcecontrol.concreteactions.CMActionProviderMergeInConflicts;
import com.mathworks.sourcecontrol.concreteactions.CMAddAction;
import com.mathworks.sourcecontrol.concreteactions.CMCheckOutAction;
import com.mathworks.sourcecontrol.concreteactions.CMCommitAction;
import com.mathworks.sourcecontrol.concreteactions.CMCommitAllAction;
import com.mathworks.sourcecontrol.concreteactions.CMDiffToCheckoutAction;
import com.mathworks.sourcecontrol.concreteactions.CMDiffToVersionAction;
import com.mathworks.sourcecontrol.concreteactions.CMRefreshAction;
import com.mathworks.sourcecontrol.concreteactions.CMRemoveAction;
import com.mathworks.sourcecontrol.concreteactions.CMResolveAction;
import com.mathworks.sourcecontrol.concreteactions.CMRevertAction;
import com.mathworks.sourcecontrol.concreteactions.CMShowLogAction;
import com.mathworks.sourcecontrol.concreteactions.CMUnCheckoutAction;
import com.mathworks.sourcecontrol.concreteactions.CMUpdateAllAction;
import com.mathworks.sourcecontrol.concreteactions.CMUpdateSelectionAction;
import com.mathworks.sourcecontrol.concreteactions.ExtractConflictMarkers;
import com.mathworks.sourcecontrol.informationpanel.InformationAction;
import com.mathworks.sourcecontrol.prefs.SCSettingsUtilities;
import com.mathworks.sourcecontrol.sandboxcreation.RetrieveRepoAction;

import java.awt.Frame;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Builds the source control context menus in the file browser: one for the background area and a
 * larger one for explicit file selections.
 */
public final class SCAdapterActionProvider implements ActionProvider, SccFileListener {
    private final ActionDefinition fScmMenuWhiteSpace = new ActionDefinition(
            "scmMenuWhiteSpace",
            CoreMenuSection.DIFF_SCM.getSection(),
            "scmMenuWhiteSpace");
    private final ActionDefinition fScmMenuSelection = new ActionDefinition(
            "scmMenuSelection",
            CoreMenuSection.DIFF_SCM.getSection(),
            "scmMenuSelection");

    /**
     * Set again by each menu request just before the menu is built. The actions built for that
     * menu keep a reference to this list.
     */
    private List<FileSystemEntry> fSelectedFileEntries;
    private final CMFileProvider fCMFileProvider = new CMFileProvider();

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.mathworks.mlwidgets.mlservices.scc.resources.RES_MWSCC");
    private static final String SOURCE_CONTROL_MENU_KEY = "action.scc";

    /**
     * Determines if this is a potentially valid action provider.
     *
     * @param selection Context for the action
     * @return true if source control is enabled, the scadapter connection manager exists and either
     *         a valid adapter is cached or no selection is given. Otherwise false.
     */
    public boolean isApplicable(FileSystemEntry selection) {
        if (!SCSettingsUtilities.isMWSourceControlEnabled()) {
            return false;
        }

        // With no selection the provider applies even without a cached adapter, so the background
        // menu can still offer repository retrieval.
        return SCAdapterConnectionManager.getInstance() != null && (SCAdapterConnectionManager.cacheHasValidAdapter()
                || selection == null);
    }

    public void configureActions(ActionRegistry registry) {
        registry.defineAction(fScmMenuSelection)
                .setMenuComponentProvider(
                        SelectionMode.EXPLICIT_MULTIPLE_SELECTION,
                        new ActionComponentProvider() {
                            public JComponent getComponent(ActionInput selection) {
                                // The selection must be stored and the file provider updated
                                // before the menu is built, because the actions read both when
                                // they are created.
                                fSelectedFileEntries = selection.getSelection();
                                fCMFileProvider.setInput(selection);
                                return getSelectionMenu();
                            }
                        });

        registry.defineAction(fScmMenuWhiteSpace)
                .setMenuComponentProvider(
                        SelectionMode.NOT_SELECTION_SENSITIVE,
                        new ActionComponentProvider() {
                            public JComponent getComponent(ActionInput selection) {
                                fSelectedFileEntries = selection.getSelection();
                                fCMFileProvider.setInput(selection);
                                return getWhiteSpaceMenu();
                            }
                        });
    }

    MJMenu getWhiteSpaceMenu() {
        MJMenu menu = getMenu();
        addWhiteSpaceItems(menu);

        return menu;
    }

    MJMenu getSelectionMenu() {
        MJMenu menu = getMenu();
        // The selection menu repeats all background items first, then a separator, then the
        // per-file actions.
        addWhiteSpaceItems(menu);

        menu.addSeparator();
        addSelectionItems(menu);

        return menu;
    }

    void addSelectionItems(MJMenu menu) {
        // A new action is created for every menu request, so each one is bound to the current
        // selection. Only the actions whose isApplicable returns true appear.
        final SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();
        addMenuItemForActionWithKey(menu, new CMAddAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMCommitAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMUpdateSelectionAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMCheckOutAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMUnCheckoutAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));

        menu.addSeparator();

        addMenuItemForActionWithKey(menu, new CMResolveAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        // This is the one selection action built without the executor service.
        addMenuItemForActionWithKey(menu, new ExtractConflictMarkers(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries));

        menu.addSeparator();

        addMenuItemForActionWithKey(menu, new CMActionProviderMergeInConflicts(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMRemoveAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));

        addMenuItemForActionWithKey(menu, new CMShowLogAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMDiffToCheckoutAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
        addMenuItemForActionWithKey(menu, new CMDiffToVersionAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));

        addMenuItemForActionWithKey(menu, new CMRevertAction(
                fCMFileProvider,
                instance.getAdapter(),
                instance.getStatusCache(),
                fSelectedFileEntries,
                instance.getExecutorService()));
    }

    void addWhiteSpaceItems(MJMenu menu) {
        final SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();

        final RetrieveRepoAction retrieveRepoAction = new RetrieveRepoAction(instance.getExecutorService(),
                "retrieve.repo.action");
        // Repository retrieval is offered even when no valid adapter is cached.
        if (retrieveRepoAction.isApplicable()) {
            addMenuItem(menu, retrieveRepoAction, retrieveRepoAction.getActionKey());
        }
        if (SCAdapterConnectionManager.cacheHasValidAdapter()) {

            // Let the adapter contribute its custom actions
            CFBCustomizationWidgetFactory factory = new CFBCustomizationWidgetFactory();
            InternalCMAdapter adapter = instance.getAdapter();
            // The adapter must fill the factory before InformationAction and the custom widget
            // items below use it.
            adapter.buildCustomActions(factory);

            final InformationAction informationAction = new InformationAction(
                    factory,
                    instance,
                    "information.action");
            addMenuItem(menu, informationAction, informationAction.getActionKey());

            final CmStatusCache statusCache = instance.getStatusCache();
            addMenuItemForActionWithKey(menu, new CMCommitAllAction(
                    adapter,
                    statusCache,
                    instance.getExecutorService()));

            // Adapter-defined actions sit between Commit All and Update All, and each is named
            // after its widget.
            for (CMActionWidget item : factory.getActionWidgets()) {
                addMenuItem(menu, item, item.getName());
            }

            addMenuItemForActionWithKey(menu, new CMUpdateAllAction(
                    fCMFileProvider,
                    adapter,
                    statusCache,
                    instance.getExecutorService()));
            addMenuItemForActionWithKey(menu, new CMRefreshAction(
                    fCMFileProvider,
                    adapter,
                    statusCache,
                    instance.getExecutorService()));
        }
    }

    private static void addMenuItemForActionWithKey(MJMenu menu, CMAction action) {
        if (action.isApplicable()) {
            addMenuItem(menu, action, action.getActionKey());
        }
    }

    private static void addMenuItem(MJMenu menu, MJAbstractAction abstractAction, String actionKey) {
        final JMenuItem menuItem = new JMenuItem(abstractAction);
        // The item name is set to the action key so each menu item can be looked up by name.
        menuItem.setName(actionKey);
        menu.add(menuItem);
    }

    private static MJMenu getMenu() {
        final MJMenu menu = new MJMenu(RESOURCE_BUNDLE.getString(SOURCE_CONTROL_MENU_KEY));
        menu.setName(SOURCE_CONTROL_MENU_KEY);
        return menu;
    }

    public void editorClosed(Editor pEditor) {}

    public void fileSelectionChanged(FileEvent pFileEvent) {}

    public void untitledBufferClosed(FileEvent pFileEvent) {}

    private class CMFileProvider implements SccFileProvider {
        private String[] fSelectedFiles;
        private Frame fFrame;

        public void installSccFileListener(SccFileListener sccFileListener) { }

        public void uinstallSccFileListener() { }

        public String[] getSelectedFiles() {
            // Returns a copy, so callers cannot change the stored selection. It throws if setInput
            // has never run.
            return fSelectedFiles.clone();
        }

        public Frame getFrame(String filename) {
            return fFrame;
        }

        /**
         * Reports every save as done without doing anything.
         */
        public boolean save(String filePath) { return true; }

        void setInput(final ActionInput input) {
            // Both the frame and the file paths are replaced on each call, so they always describe
            // the most recent menu request.
            fFrame = WindowUtils.getFrameForComponent(input.getComponent());
            fSelectedFiles = new String[input.getSelection().size()];
            final List<FileSystemEntry> selection = input.getSelection();
            for (int ii = 0; ii < fSelectedFiles.length; ii++) {
                // Each path comes from the entry's location string, in selection order; an empty
                // selection gives an empty array.
                fSelectedFiles[ii] = selection.get(ii).getLocation().toString();
            }
        }
    }
}
