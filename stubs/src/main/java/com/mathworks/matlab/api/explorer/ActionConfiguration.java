// Stand-in for the host's configuration of one file browser action: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import com.mathworks.util.Predicate;

import java.util.EnumMap;
import java.util.Map;

public interface ActionConfiguration {

    Visibility NEVER = Visibility.NEVER;

    void setCode(SelectionMode mode, StatusRunnable<ActionInput> code);

    void setDynamicActionsProvider(SelectionMode mode, DynamicActionsProvider provider);

    void setEnabled(Predicate<ActionInput> enabled);

    void setMenuComponentProvider(SelectionMode mode, ActionComponentProvider provider);

    void setVisibleOnContextMenu(Visibility visibility);

    // Whether an action shows on the context menu.
    enum Visibility { ALWAYS, NEVER }

    // The host's configuration: keeps what the plug-in sets, per selection mode, for the menus built from it.
    final class Store implements ActionConfiguration {

        private final ActionDefinition fDefinition;
        private final Map<SelectionMode, StatusRunnable<ActionInput>> fCode = new EnumMap<>(SelectionMode.class);
        private final Map<SelectionMode, DynamicActionsProvider> fDynamicActions = new EnumMap<>(SelectionMode.class);
        private final Map<SelectionMode, ActionComponentProvider> fMenuComponents = new EnumMap<>(SelectionMode.class);
        private Predicate<ActionInput> fEnabled;

        // definition: null for one of the host's core actions.
        public Store(final ActionDefinition definition) {
            fDefinition = definition;
        }

        public ActionDefinition getDefinition() {
            return fDefinition;
        }

        @Override
        public void setCode(final SelectionMode mode, final StatusRunnable<ActionInput> code) {
            fCode.put(mode, code);
        }

        public Map<SelectionMode, StatusRunnable<ActionInput>> getCode() {
            return fCode;
        }

        @Override
        public void setDynamicActionsProvider(final SelectionMode mode, final DynamicActionsProvider provider) {
            fDynamicActions.put(mode, provider);
        }

        public Map<SelectionMode, DynamicActionsProvider> getDynamicActionsProviders() {
            return fDynamicActions;
        }

        @Override
        public void setMenuComponentProvider(final SelectionMode mode, final ActionComponentProvider provider) {
            fMenuComponents.put(mode, provider);
        }

        public Map<SelectionMode, ActionComponentProvider> getMenuComponentProviders() {
            return fMenuComponents;
        }

        @Override
        public void setEnabled(final Predicate<ActionInput> enabled) {
            fEnabled = enabled;
        }

        // Enabled unless the plug-in's predicate says otherwise.
        public boolean isEnabled(final ActionInput input) {
            return fEnabled == null || fEnabled.accept(input);
        }

        // The launcher's menu shows the actions the provider gives it, so the visibility is not kept.
        @Override
        public void setVisibleOnContextMenu(final Visibility visibility) {
        }
    }
}
