// Stand-in for the host's input of a file browser action: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import java.awt.Component;
import java.util.List;

public interface ActionInput {

    // The component the action was invoked from.
    Component getComponent();

    // The selected entries, in selection order (empty when nothing is selected).
    List<FileSystemEntry> getSelection();
}
