// Stand-in for the host's section of a file browser menu: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public class MenuSection {

    private final String fLabel;

    // A section inside parent (null: top level); as a submenu it shows under label; separated: set off by separators.
    // The stand-in's menus use only the label, so only it is kept.
    public MenuSection(final String id, final String label, final MenuSection parent, final boolean submenu,
                       final boolean separated) {
        fLabel = label;
    }

    public String getLabel() {
        return fLabel;
    }
}
