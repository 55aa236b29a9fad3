// Stand-in for the host's section of a file browser menu: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public class MenuSection {

    private final String fId;
    private final String fLabel;
    private final MenuSection fParent;
    private final boolean fSubmenu;
    private final boolean fSeparated;

    // A section inside parent (null: top level); as a submenu it shows under label; separated: set off by separators.
    public MenuSection(final String id, final String label, final MenuSection parent, final boolean submenu,
                       final boolean separated) {
        fId = id;
        fLabel = label;
        fParent = parent;
        fSubmenu = submenu;
        fSeparated = separated;
    }

    public String getId() {
        return fId;
    }

    public String getLabel() {
        return fLabel;
    }

    public MenuSection getParent() {
        return fParent;
    }

    public boolean isSubmenu() {
        return fSubmenu;
    }

    public boolean isSeparated() {
        return fSeparated;
    }
}
