/*
 * Adds a source control submenu to the file browser's context menus and puts a source control
 * warning in front of its delete actions. Two menu definitions are registered: one for an explicit
 * file selection and one for right-clicks on empty space. Each time the browser asks for a menu
 * component, the selection is first stored in fSelectedFileEntries and in the shared
 * CMFileProvider, because every action created for that menu reads this state. Menus are rebuilt
 * from scratch on each request. They hold only applicable actions, with separators only between
 * sections that end up non-empty.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.matlab.api.explorer.ActionComponentProvider;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionProvider;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.matlab.api.explorer.StatusRunnable;
import com.mathworks.mlwidgets.explorer.extensions.basic.DeleteActionCode;
import com.mathworks.mlwidgets.explorer.model.actions.CoreMenuSection;
import com.mathworks.mlwidgets.explorer.util.UiFileTransferType;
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
import com.mathworks.sourcecontrol.concreteactions.CMResolveAction;
import com.mathworks.sourcecontrol.concreteactions.CMRevertAction;
import com.mathworks.sourcecontrol.concreteactions.CMShowLogAction;
import com.mathworks.sourcecontrol.concreteactions.CMUnCheckoutAction;
import com.mathworks.sourcecontrol.concreteactions.CMUpdateAllAction;
import com.mathworks.sourcecontrol.concreteactions.CMUpdateSelectionAction;
import com.mathworks.sourcecontrol.concreteactions.ExtractConflictMarkers;
import com.mathworks.sourcecontrol.sandboxcreation.RetrieveRepoAction;
import com.mathworks.sourcecontrol.concreteactions.SCMoveAction;
import com.mathworks.sourcecontrol.concreteactions.SCRemoveAction;
import com.mathworks.sourcecontrol.concreteactions.SCRemoveAndDelete;
import com.mathworks.sourcecontrol.concreteactions.SCRenameAction;
import com.mathworks.sourcecontrol.concreteactions.ViewAndCommitAction;
import com.mathworks.sourcecontrol.informationpanel.InformationAction;
import com.mathworks.sourcecontrol.prefs.SCSettingsUtilities;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public final class SCAdapterActionProvider implements ActionProvider,
                                                      SccFileListener {
    /**
     * Loaded once when the class is initialized; supplies the submenu title.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle("com.mathworks.sourcecontrol.resources.RES_MWSCC");
    private static final String SOURCE_CONTROL_MENU_KEY = "action.scc";
    /**
     * Both definitions sit in the DIFF_SCM section of the context menu. Which one applies depends
     * on the selection mode given in configureActions.
     */
    private final ActionDefinition fScmMenuWhiteSpace;
    private final ActionDefinition fScmMenuSelection;
    private final CMFileProvider fCMFileProvider;
    /**
     * Selection captured by the most recent menu request. It is replaced before each menu is built
     * and passed to every action created for that menu.
     */
    private List<FileSystemEntry> fSelectedFileEntries;

    public SCAdapterActionProvider() {
        fScmMenuWhiteSpace =
            new ActionDefinition("scmMenuWhiteSpace",
                                 CoreMenuSection.DIFF_SCM.getSection(),"scmMenuWhiteSpace");
        fScmMenuSelection =
            new ActionDefinition("scmMenuSelection",
                                 CoreMenuSection.DIFF_SCM.getSection(),"scmMenuSelection");

        fCMFileProvider = new CMFileProvider();
    }

    private static void addMenuItemForActionWithKey(final MJMenu menu,
                                                    final CMAction action) {
        // Skipping inapplicable actions lets each action decide, from its own state, whether it
        // belongs in this menu.
        if (action.isApplicable()) {
            addMenuItem(menu, action, action.getActionKey());
        }
    }

    private static void addMenuItem(final MJMenu menu, final MJAbstractAction action,
                                    final String actionKey) {
        final JMenuItem jMenuItem = new JMenuItem(action);
        // The action key becomes the component name, so items can be found by name apart from
        // their displayed text.
        jMenuItem.setName(actionKey);
        menu.add(jMenuItem);
    }

    private static MJMenu getMenu() {
        // A new menu on every call. The key serves both to look up the localized title and as the
        // component name.
        MJMenu menu = new MJMenu(RESOURCE_BUNDLE.getString(SOURCE_CONTROL_MENU_KEY));
        menu.setName(SOURCE_CONTROL_MENU_KEY);
        return menu;
    }

    public boolean isApplicable(final FileSystemEntry aEntry) {
        // No source control menus are offered while the preference check reports source control
        // disabled.
        if (!SCSettingsUtilities.isMWSourceControlEnabled()) {
            return false;
        }
        // With a connection manager present, a file needs a valid cached adapter, but the
        // empty-space menu (null entry) is offered regardless. This keeps the repository retrieval
        // item reachable before any adapter is set up. For example, with no valid adapter, a
        // right-click on a file gives false while one on empty space gives true.
        SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();
        // aEntry is null on the WhiteSpaceMenu
        return (instance != null) &&
               (SCAdapterConnectionManager.cacheHasValidAdapter() || aEntry == null);
    }

    public void configureActions(final ActionRegistry aActionRegistry) {
        // Each provider stores the current selection and input before building, because the menu
        // methods and the actions they create read that state instead of taking parameters.
        aActionRegistry.defineAction(fScmMenuSelection).setMenuComponentProvider(
            SelectionMode.EXPLICIT_MULTIPLE_SELECTION, new ActionComponentProvider() {
                public JComponent getComponent(final ActionInput aActionInput) {
                    fSelectedFileEntries = aActionInput.getSelection();
                    fCMFileProvider.setInput(aActionInput);
                    return getSelectionMenu();
                }
            });
        aActionRegistry.defineAction(fScmMenuWhiteSpace).setMenuComponentProvider(
            SelectionMode.NOT_SELECTION_SENSITIVE, new ActionComponentProvider() {
                public JComponent getComponent(final ActionInput aActionInput) {
                    fSelectedFileEntries = aActionInput.getSelection();
                    fCMFileProvider.setInput(aActionInput);
                    return getWhiteSpaceMenu();
                }
            });
        // Both delete commands on an explicit selection are replaced by wrappers that warn first.
        // PERMANENT_DELETE keeps a permanent delete and DELETE keeps recycle-or-trash.
        aActionRegistry.getAction(CoreActionID.PERMANENT_DELETE).setCode(
            SelectionMode.EXPLICIT_MULTIPLE_SELECTION, wrapDeleteInSCWarn(UiFileTransferType.DELETE));
        aActionRegistry.getAction(CoreActionID.DELETE).setCode(
            SelectionMode.EXPLICIT_MULTIPLE_SELECTION, wrapDeleteInSCWarn(UiFileTransferType.RECYCLE_OR_TRASH));
    }

    private StatusRunnable<ActionInput> wrapDeleteInSCWarn(final UiFileTransferType transferType) {
        return new StatusRunnable<ActionInput>() {
            public Status run(final ActionInput actionInput) {
                final SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();
                // The underlying delete runs only when the warning returns OK_OPTION. Any other
                // answer ends with COMPLETED and no file removed.
                if (instance.warnIfUnderSourceControl(actionInput.getSelection()) == JOptionPane.OK_OPTION) {
                    return new DeleteActionCode(transferType).run(actionInput);
                } else {
                    return Status.COMPLETED;
                }
            }
        };
    }

    /**
     * Non-selection sensitive actions.
     */
    MJMenu getWhiteSpaceMenu() {
        MJMenu menu = getMenu();
        addWhiteSpaceItems(menu);
        return menu;
    }

    /**
     * White space actions come first, followed by the selection specific
     * actions.
     */
    MJMenu getSelectionMenu() {
        MJMenu menu = getMenu();
        addWhiteSpaceItems(menu);
        // Empty-space items go in first, so addActionSection puts a separator before the first
        // selection section whenever any empty-space item was added.
        addSelectionItems(menu);
        return menu;
    }

    void addSelectionItems(final MJMenu menu) {
        // Every action is built fresh for this menu from the current adapter, status cache,
        // executor and captured selection, so it reflects the state at the moment the menu opens.
        SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();

        CMAction cmAddAction =
            new CMAddAction(fCMFileProvider, instance.getAdapter(),
                            instance.getStatusCache(), fSelectedFileEntries,
                            instance.getExecutorService());
        CMAction commitAction =
            new CMCommitAction(fCMFileProvider, instance.getAdapter(),
                               instance.getStatusCache(), fSelectedFileEntries,
                               instance.getExecutorService());
        CMAction updateSelectionAction =
            new CMUpdateSelectionAction(fCMFileProvider, instance.getAdapter(),
                                        instance.getStatusCache(), fSelectedFileEntries,
                                        instance.getExecutorService());
        CMAction checkoutAction =
            new CMCheckOutAction(fCMFileProvider, instance.getAdapter(),
                                 instance.getStatusCache(), fSelectedFileEntries,
                                 instance.getExecutorService());
        CMAction uncheckoutAction =
            new CMUnCheckoutAction(fCMFileProvider, instance.getAdapter(),
                                   instance.getStatusCache(), fSelectedFileEntries,
                                   instance.getExecutorService());
        // 1st Section
        // --------------------------------------------------------------------
        addActionSection(Arrays.asList(cmAddAction, commitAction, updateSelectionAction, checkoutAction,
                                       uncheckoutAction), menu);
        // The conflict actions are grouped into one section, so addActionSection drops the whole
        // section, separator included, when none of them applies.
        CMAction cmResolveAction = new CMResolveAction(fCMFileProvider, instance.getAdapter(),
                                                       instance.getStatusCache(),
                                                       fSelectedFileEntries,
                                                       instance.getExecutorService());
        CMAction cmExtractMarkersAction = new ExtractConflictMarkers(fCMFileProvider,
                                                                     instance.getAdapter(),
                                                                     instance.getStatusCache(),
                                                                     fSelectedFileEntries);
        CMAction mergeInConflictsAction = new CMActionProviderMergeInConflicts(fCMFileProvider,
                                                                               instance.getAdapter(),
                                                                               instance.getStatusCache(),
                                                                               fSelectedFileEntries,
                                                                               instance.getExecutorService());
        // 1.5 Section
        // -----------------------------------------------------------------------
        addActionSection(Arrays.asList(cmResolveAction,
                                       cmExtractMarkersAction,
                                       mergeInConflictsAction), menu);
        CMAction removeAction = new SCRemoveAction(fCMFileProvider, instance.getAdapter(),
                                                   instance.getStatusCache(),
                                                   fSelectedFileEntries,
                                                   instance.getExecutorService());
        CMAction removeAndDeleteAction = new SCRemoveAndDelete(fCMFileProvider, instance.getAdapter(),
                                                               instance.getStatusCache(),
                                                               fSelectedFileEntries,
                                                               instance.getExecutorService());
        // Rename and move take no file provider. They work from the captured selection entries
        // rather than from the provider's path strings.
        CMAction cmRenameAction = new SCRenameAction(instance.getAdapter(), instance.getStatusCache(),
                                                     fSelectedFileEntries);
        CMAction cmMoveAction =
            new SCMoveAction(instance.getAdapter(), instance.getStatusCache(), fSelectedFileEntries);
        // 2nd Section
        // -----------------------------------------------------------------------
        addActionSection(Arrays.asList(removeAction,
                                       removeAndDeleteAction,
                                       cmRenameAction,
                                       cmMoveAction), menu);
        CMAction logAction =
            new CMShowLogAction(fCMFileProvider, instance.getAdapter(), instance.getStatusCache(),
                                fSelectedFileEntries, instance.getExecutorService());
        CMAction diffAction =
            new CMDiffToCheckoutAction(fCMFileProvider, instance.getAdapter(),
                                       instance.getStatusCache(), fSelectedFileEntries,
                                       instance.getExecutorService());
        CMAction diffToRevisionAction =
            new CMDiffToVersionAction(fCMFileProvider, instance.getAdapter(),
                                      instance.getStatusCache(), fSelectedFileEntries,
                                      instance.getExecutorService());
        CMAction revertAction =
            new CMRevertAction(fCMFileProvider, instance.getAdapter(), instance.getStatusCache(),
                               fSelectedFileEntries, instance.getExecutorService());
        // 3rd Section
        // -----------------------------------------------------------------------
        addActionSection(Arrays.asList(logAction, diffAction, diffToRevisionAction,
                                       revertAction), menu);
    }

    void addWhiteSpaceItems(final MJMenu menu) {
        SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();
        // The repository retrieval item is checked before the adapter test, so it can appear even
        // when no valid adapter is cached.
        RetrieveRepoAction repoAction =
            new RetrieveRepoAction(instance.getExecutorService(), "retrieve.repo.action");
        if (repoAction.isApplicable()) {
            addMenuItem(menu, repoAction, repoAction.getActionKey());
        }

        if (SCAdapterConnectionManager.cacheHasValidAdapter()) {
            // buildCustomActions fills this factory with the adapter's own widgets. The same
            // factory is then handed to InformationAction, and its action widgets are added to
            // this menu.
            CFBCustomizationWidgetFactory factory = new CFBCustomizationWidgetFactory();
            final InternalCMAdapter adapter = instance.getAdapter();
            adapter.buildCustomActions(factory);
            InformationAction actionInfo =
                new InformationAction(factory, instance, "information.action",
                                      instance.getApplicationInteractor().getParentFrame());
            // Resulting order in this block: information, view-and-commit, commit all, the
            // adapter's custom widgets, update all, refresh. The information item and the custom
            // widgets are always added; the other four appear only when applicable.
            addMenuItem(menu, actionInfo, actionInfo.getActionKey());

            CmStatusCache cmCache = instance.getStatusCache();
            // The only empty-space item that is given the captured selection.
            addMenuItemForActionWithKey(menu, new ViewAndCommitAction(instance.getAdapter(), instance.getStatusCache(), fSelectedFileEntries));
            addMenuItemForActionWithKey(menu, new CMCommitAllAction(adapter, cmCache,
                                                                    instance.getExecutorService()));

            for (CMActionWidget action : factory.getActionWidgets()) {
                // Custom widgets are added without an applicability check, and each is named by
                // its widget name.
                addMenuItem(menu, action, action.getName());
            }

            addMenuItemForActionWithKey(menu,
                                        new CMUpdateAllAction(fCMFileProvider, adapter, cmCache,
                                                              instance.getExecutorService()));
            addMenuItemForActionWithKey(menu,
                                        new CMRefreshAction(fCMFileProvider, adapter, cmCache,
                                                            instance.getExecutorService()));
        }
    }

    /**
     * @param actions list of Core/custom actions that should be added to the
     *                menu item
     * @param menu    menu that the action should be added to
     */
    private void addActionSection(final List<CMAction> actions, final MJMenu menu) {
        // A separator is added only when the menu already has items, so a section never opens the
        // menu with one.
        if (menu.getItemCount() > 0) {
            menu.addSeparator();
        }
        // The count is taken after the separator. If no action in the list is applicable, the
        // count stays the same and the last item, the separator just added, is removed. For
        // example, with 5 items the separator makes 6; if nothing is added, item 5 (the separator)
        // goes and the menu is back to 5 items.
        final int numItemsInMenu = menu.getItemCount();
        for (final CMAction action : actions) {
            addMenuItemForActionWithKey(menu, action);
        }
        if (menu.getItemCount() == numItemsInMenu) {
            menu.remove(numItemsInMenu - 1);
        }
    }

    public void editorClosed(final Editor editor) {
    }

    public void fileSelectionChanged(final FileEvent aFileEvent) {
    }

    public void untitledBufferClosed(final FileEvent aFileEvent) {
    }

    /**
     * Utility class that translates message from FileSystemEntry API back into
     * legacy API
     */
    static class CMFileProvider implements SccFileProvider,
                                           com.mathworks.mlwidgets.mlservices.scc.SccFileProvider {
        /**
         * Locations of the selected entries as strings, in selection order.
         */
        private String[] fSelectedFiles;
        /**
         * Frame holding the component the menu request came from; returned for every file name.
         */
        private Frame fFrame;

        CMFileProvider() {
        }

        public void installSccFileListener(final SccFileListener newListener) {
        }

        public void installSccFileListener(final com.mathworks.mlwidgets.mlservices.scc.SccFileListener newListener) {
        }

        public void uinstallSccFileListener() {
        }

        public String[] getSelectedFiles() {
            // Returns a copy so callers cannot change the stored selection.
            return fSelectedFiles.clone();
        }

        public Frame getFrame(final String fileName) {
            return fFrame;
        }

        public boolean save(final String fileName) {
            return true;
        }

        void setInput(final ActionInput aInput) {
            // Frame and paths are both replaced on each call, so the provider reflects the latest
            // menu request.
            fFrame = WindowUtils.getFrameForComponent(aInput.getComponent());
            // The array matches the selection size, and each slot takes its entry's location as
            // text. A two-file selection gives two path strings in the same order.
            fSelectedFiles = new String[aInput.getSelection().size()];
            List<FileSystemEntry> selection = aInput.getSelection();
            for (int i = 0; i < fSelectedFiles.length; i++) {
                fSelectedFiles[i] = selection.get(i).getLocation().toString();
            }
        }
    }
}
