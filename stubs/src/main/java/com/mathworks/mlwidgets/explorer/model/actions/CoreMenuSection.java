// Stand-in for the host's own sections of the file browser menu: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.model.actions;

import com.mathworks.matlab.api.explorer.MenuSection;

public enum CoreMenuSection {
    // Comparison and source control actions.
    DIFF_SCM("diffScm");

    private final MenuSection fSection;

    CoreMenuSection(final String id) {
        fSection = new MenuSection(id, null, null, false, true);
    }

    public MenuSection getSection() {
        return fSection;
    }
}
