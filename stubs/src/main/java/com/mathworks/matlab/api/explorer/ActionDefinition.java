// Stand-in for the host's definition of a file browser action: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public class ActionDefinition {

    private final String fId;
    private final MenuSection fSection;

    // An action with a unique id, placed in a menu section; its label is not kept, as the stand-in shows none.
    public ActionDefinition(final String id, final MenuSection section, final String label) {
        fId = id;
        fSection = section;
    }

    public String getId() {
        return fId;
    }

    public MenuSection getSection() {
        return fSection;
    }
}
