// Stand-in for the host's registry of file browser actions: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public interface ActionRegistry {

    ActionConfiguration defineAction(ActionDefinition definition);

    ActionConfiguration getAction(CoreActionID id);

    // The host's registry: keeps the actions the plug-in defines (by id, in order) and the core actions it changes.
    final class Store implements ActionRegistry {

        private final Map<String, ActionConfiguration.Store> fDefined = new LinkedHashMap<>();
        private final Map<CoreActionID, ActionConfiguration.Store> fCore = new EnumMap<>(CoreActionID.class);

        @Override
        public ActionConfiguration.Store defineAction(final ActionDefinition definition) {
            final ActionConfiguration.Store configuration = new ActionConfiguration.Store(definition);
            fDefined.put(definition.getId(), configuration);
            return configuration;
        }

        @Override
        public ActionConfiguration.Store getAction(final CoreActionID id) {
            return fCore.computeIfAbsent(id, key -> new ActionConfiguration.Store(null));
        }

        public Map<String, ActionConfiguration.Store> getDefinedActions() {
            return fDefined;
        }
    }
}
