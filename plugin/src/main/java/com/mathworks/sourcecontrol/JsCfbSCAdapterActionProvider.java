/*
 * Adds a source control submenu to the JS file explorer, with one entry used when nothing is
 * selected and another when files are selected, each filling its menu with actions built anew on
 * every request. Both dynamic providers first store the current selection in fSelectedFileEntries
 * and fCMFileProvider, which the action constructors then read, so this shared state reflects the
 * most recent menu request. Actions are returned as groups: one selection-insensitive group,
 * followed by four selection-based groups when files are selected. It also replaces the delete and
 * permanent-delete code so that a warning is given first for files under source control.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.ActionConfiguration;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionProvider;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.DynamicActionsProvider;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.MenuSection;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.matlab.api.explorer.StatusRunnable;
import com.mathworks.mlwidgets.explorer.extensions.basic.DeleteActionCode;
import com.mathworks.mlwidgets.explorer.model.actions.CoreMenuSection;
import com.mathworks.mlwidgets.explorer.util.UiFileTransferType;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.sourcecontrol.concreteactions.CMAction;
import com.mathworks.sourcecontrol.concreteactions.CMActionProviderMergeInConflicts;
import com.mathworks.sourcecontrol.concreteactions.CMAddAction;
import com.mathworks.sourcecontrol.concreteactions.CMCheckOutAction;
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
import com.mathworks.util.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Provider of actions for JSExplorer Commands.
 * This should be used to add in SourceControl Based functionality to the JsExplorer and as such
 * te Actions provided should behave similarly to those in the Classic File Browser Adpater
 * See {@link com.mathworks.sourcecontrol.SCAdapterActionProvider}
 */
public class JsCfbSCAdapterActionProvider implements ActionProvider {

    /**
     * Loaded when the class initializes; getBundle throws MissingResourceException if the bundle
     * cannot be found.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle("com.mathworks.sourcecontrol.resources.RES_MWSCC");
    private static final String SOURCE_CONTROL_MENU_KEY = "action.scc";

    /**
     * Parent section for both menu entries below, titled from the action.scc resource string
     * passed through exciseAmpersand and placed in the DIFF_SCM core section.
     */
    private final MenuSection topMenu = new MenuSection(
            "scmMenuSelection",
            MJUtilities.exciseAmpersand(RESOURCE_BUNDLE.getString(SOURCE_CONTROL_MENU_KEY)),
            CoreMenuSection.DIFF_SCM.getSection(),
            true, true);

    private final ActionDefinition scMenuWhiteSpace =
            new ActionDefinition("scmMenuWhiteSpace", topMenu, "scmMenuWhiteSpace");
    private final ActionDefinition scMenuSelection =
            new ActionDefinition("scmMenuSelection", topMenu, "scmMenuSelection");

    /**
     * One provider reused across menu requests; each dynamic provider calls setInput with the
     * current ActionInput before building any action that receives it.
     */
    private final SCAdapterActionProvider.CMFileProvider fCMFileProvider =
            new SCAdapterActionProvider.CMFileProvider();
    /**
     * Selection from the latest menu request, overwritten on each request and passed into the
     * action constructors.
     */
    private List<FileSystemEntry> fSelectedFileEntries;

    @Override
    public boolean isApplicable(FileSystemEntry fileSystemEntry) {
        // Returns false when the source control setting is off or no connection manager exists.
        if (!SCSettingsUtilities.isMWSourceControlEnabled()) {
            return false;
        }

        if (SCAdapterConnectionManager.getInstance() == null) {
            return false;
        }

        // A null entry is accepted whenever the manager exists, but a real entry also needs a
        // valid cached adapter; with the setting on and an invalid adapter, null gives true and a
        // file gives false.
        return fileSystemEntry == null || SCAdapterConnectionManager.cacheHasValidAdapter();
    }

    @Override
    public void configureActions(ActionRegistry actionRegistry) {
        final ActionConfiguration menuWhiteSpace = actionRegistry.defineAction(scMenuWhiteSpace);
        menuWhiteSpace.setEnabled(new Predicate<ActionInput>() {
            @Override
            public boolean accept(ActionInput input) {
                // The whitespace entry is enabled only for an empty selection and the selection
                // entry only for a non-empty one, so exactly one of the two is active at any time;
                // both are kept off the context menu.
                return input.getSelection().size() == 0;
            }
        });
        menuWhiteSpace.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        menuWhiteSpace.setDynamicActionsProvider(SelectionMode.NOT_SELECTION_SENSITIVE, new DynamicActionsProvider() {
            @Override
            public List<List<MJAbstractAction>> getActions(ActionInput actionInput) {
                // The selection and provider input must be stored before building, because the
                // action constructors read both.
                fSelectedFileEntries = actionInput.getSelection();
                fCMFileProvider.setInput(actionInput);
                return getSelectionInsensitiveActions();
            }
        });

        final ActionConfiguration menuSelection = actionRegistry.defineAction(scMenuSelection);
        menuSelection.setEnabled(new Predicate<ActionInput>() {
            @Override
            public boolean accept(ActionInput input) {
                return input.getSelection().size() > 0;
            }
        });
        menuSelection.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        menuSelection.setDynamicActionsProvider(SelectionMode.EXPLICIT_MULTIPLE_SELECTION, new DynamicActionsProvider() {
            @Override
            public List<List<MJAbstractAction>> getActions(ActionInput actionInput) {
                fSelectedFileEntries = actionInput.getSelection();
                fCMFileProvider.setInput(actionInput);
                // The selection-based list begins with the selection-insensitive group, so both
                // entries offer those actions.
                return getSelectionBasedCombinedActions();
            }
        });


        // Update Delete action to warn if files are under source control
        actionRegistry.getAction(CoreActionID.PERMANENT_DELETE).setCode(SelectionMode.EXPLICIT_MULTIPLE_SELECTION,
                wrapDeleteInSCWarn(UiFileTransferType.DELETE));
        // Both delete variants get the same wrapper and differ only in the transfer type handed to
        // DeleteActionCode: recycle or trash here, and plain delete for permanent delete.
        actionRegistry.getAction(CoreActionID.DELETE).setCode(SelectionMode.EXPLICIT_MULTIPLE_SELECTION,
                wrapDeleteInSCWarn(UiFileTransferType.RECYCLE_OR_TRASH));
    }

    private StatusRunnable<ActionInput> wrapDeleteInSCWarn(final UiFileTransferType transferType) {
        return new StatusRunnable<ActionInput>() {
            @Override
            public Status run(ActionInput actionInput) {
                // The result of warnIfUnderSourceControl decides whether the delete goes ahead, by
                // comparison with JOptionPane.OK_OPTION.
                int result = SCAdapterConnectionManager.getInstance().
                        warnIfUnderSourceControl(actionInput.getSelection());

                // Any result other than OK_OPTION ends the action as COMPLETED without deleting
                // anything.
                if (result != JOptionPane.OK_OPTION) {
                    return Status.COMPLETED;
                }

                // The standard delete code runs on the same input only after OK.
                return new DeleteActionCode(transferType).run(actionInput);
            }
        };
    }

    //
    //Selection Insensitive List of Source Control Actions
    //
    private List<List<MJAbstractAction>> getSelectionInsensitiveActions() {
        final List<MJAbstractAction> selectionInsensitiveActionList = new ArrayList<>();

        final SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();

        //
        //Retrieve Action - added when applicable
        //
        RetrieveRepoAction retrieveRepoAction =
                new RetrieveRepoAction(instance.getExecutorService(), "retrieve.repo.action");
        // Retrieve is checked without regard to the adapter test below, so it can appear even when
        // that whole block is skipped.
        if (retrieveRepoAction.isApplicable()) {
            selectionInsensitiveActionList.add(retrieveRepoAction);
        }

        if (SCAdapterConnectionManager.cacheHasValidAdapter()) {
            //
            //Information Action
            //
            final CFBCustomizationWidgetFactory widgetFactory = new CFBCustomizationWidgetFactory();
            InternalCMAdapter cmAdapter = instance.getAdapter();
            // buildCustomActions fills widgetFactory through its create calls; it must run before
            // getActionWidgets is read below, which copies only the widgets created so far.
            cmAdapter.buildCustomActions(widgetFactory);
            final InformationAction infoAction = new InformationAction(widgetFactory, instance, "information.action",
                    instance.getApplicationInteractor().getParentFrame());
            selectionInsensitiveActionList.add(infoAction);

            CmStatusCache statusCache = instance.getStatusCache();
            // Insertion order sets the order within the group: Retrieve, Information, View and
            // Commit, custom widgets, Update All, then Refresh, with each conditional action added
            // only when applicable.
            addIfApplicable(selectionInsensitiveActionList, new ViewAndCommitAction(instance.getAdapter(),
                    instance.getStatusCache(), fSelectedFileEntries));

            //
            //Add any actions that might have been registered from custom widget building
            //
            for (CMActionWidget cmActionWidget : widgetFactory.getActionWidgets()) {
                selectionInsensitiveActionList.add(cmActionWidget);
            }

            //
            //UpdateAll Action
            //
            addIfApplicable(selectionInsensitiveActionList,
                    new CMUpdateAllAction(fCMFileProvider, cmAdapter, statusCache, instance.getExecutorService()));

            //
            //Refresh Action
            //
            addIfApplicable(selectionInsensitiveActionList,
                    new CMRefreshAction(fCMFileProvider, cmAdapter, statusCache, instance.getExecutorService()));
        }

        // Wraps the single list as the only group of an outer ArrayList, which stays mutable so
        // the selection-based caller can append groups; with no valid adapter and Retrieve not
        // applicable, the result is one empty group, [[ ]].
        return new ArrayList<>(Arrays.asList(selectionInsensitiveActionList));
    }

    /**
     * Filters a single action; getApplicableActions does the same for a whole list.
     */
    private static void addIfApplicable(final List<MJAbstractAction> actionList, final CMAction cmAction) {
        if (cmAction.isApplicable()) {
            actionList.add(cmAction);
        }
    }

    /**
     * Keeps applicable actions in input order; if none apply, the returned group is empty but the
     * caller still appends it.
     */
    private List<MJAbstractAction> getApplicableActions(final List<CMAction> allActionsForTypeOfSelection) {
        final List<MJAbstractAction> actionsToAllow = new ArrayList<>();
        for (CMAction cmAction : allActionsForTypeOfSelection) {
            if (cmAction.isApplicable()) {
                actionsToAllow.add(cmAction);
            }
        }
        return actionsToAllow;
    }

    private List<List<MJAbstractAction>> getSelectionBasedCombinedActions() {
        // Group zero holds the selection-insensitive actions and four more groups follow, five in
        // total, any of which may be empty.
        final List<List<MJAbstractAction>> actionsApplicableForSelectedTypes = getSelectionInsensitiveActions();
        final SCAdapterConnectionManager instance = SCAdapterConnectionManager.getInstance();

        //
        //Actions associated with CMLink
        //
        final CMAction cmAdd = new CMAddAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmUpdateSelection = new CMUpdateSelectionAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmCheckOut = new CMCheckOutAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmUnCheckOut = new CMUnCheckoutAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        // First selection group, after filtering: add, update, check out and undo check out, each
        // built fresh with the current selection and the manager's present adapter and cache.
        actionsApplicableForSelectedTypes.add(getApplicableActions(
                Arrays.asList(cmAdd,
                        cmUpdateSelection,
                        cmCheckOut,
                        cmUnCheckOut)));

        final CMAction cmResolve = new CMResolveAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction extractConflictMarkers = new ExtractConflictMarkers(fCMFileProvider,
                instance.getAdapter(), instance.getStatusCache(), fSelectedFileEntries);
        final CMAction mergeInConflictsWithOtherBranch = new CMActionProviderMergeInConflicts(fCMFileProvider,
                instance.getAdapter(), instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        // Conflict group: resolve, extract conflict markers and merge with another branch.
        actionsApplicableForSelectedTypes.add(getApplicableActions(Arrays.asList(cmResolve,
                extractConflictMarkers,
                mergeInConflictsWithOtherBranch)));

        final CMAction cmMarkAsRemoved = new SCRemoveAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(),fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmMarkAsRemovedAndDelete = new SCRemoveAndDelete(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(),fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmMarkAsRenamed = new SCRenameAction(instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries);
        final CMAction cmMarkAsMoved = new SCMoveAction(instance.getAdapter(), instance.getStatusCache(), fSelectedFileEntries);
        // File operation group: remove, remove and delete, rename and move; rename and move are
        // built without the file provider or executor.
        actionsApplicableForSelectedTypes.add(getApplicableActions(Arrays.asList(cmMarkAsRemoved,
                cmMarkAsRemovedAndDelete,
                cmMarkAsRenamed,
                cmMarkAsMoved)));

        final CMAction cmShowLog = new CMShowLogAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmDiffToCheckout = new CMDiffToCheckoutAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmDiffToVersion = new CMDiffToVersionAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        final CMAction cmRevertTo = new CMRevertAction(fCMFileProvider, instance.getAdapter(),
                instance.getStatusCache(), fSelectedFileEntries, instance.getExecutorService());
        // History and comparison group: show log, two diff actions and revert.
        actionsApplicableForSelectedTypes.add(getApplicableActions(Arrays.asList(cmShowLog,
                cmDiffToCheckout,
                cmDiffToVersion,
                cmRevertTo)));

        // Returned as the mutable outer list begun by getSelectionInsensitiveActions, now holding
        // all five groups.
        return actionsApplicableForSelectedTypes;
    }
}
