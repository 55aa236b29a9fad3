// Stand-in for the host's provider of a menu component for an action: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import javax.swing.JComponent;

public interface ActionComponentProvider {

    JComponent getComponent(ActionInput input);
}
