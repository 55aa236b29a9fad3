// Stand-in for the host's file browser action provider: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public interface ActionProvider {

    // entry: null when the request is not about one entry.
    boolean isApplicable(FileSystemEntry entry);

    void configureActions(ActionRegistry registry);
}
