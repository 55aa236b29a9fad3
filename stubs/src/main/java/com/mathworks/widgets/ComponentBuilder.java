// Stand-in for the host's component builder: only the members the plug-in calls.
package com.mathworks.widgets;

import javax.swing.JComponent;

public interface ComponentBuilder {

    JComponent getComponent();
}
