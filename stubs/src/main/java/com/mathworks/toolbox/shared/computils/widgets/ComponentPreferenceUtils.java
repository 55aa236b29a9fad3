// Stand-in for the host's component preference helpers: only the types the plug-in uses.
package com.mathworks.toolbox.shared.computils.widgets;

public final class ComponentPreferenceUtils {
    private ComponentPreferenceUtils() {
    }

    /** Marks a component whose look the host manages. */
    public interface ManagedComponent {
    }
}
