// Stand-in for the host's slot for extra components in the file browser: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.util;

import javax.swing.JComponent;

public interface ComponentInjector {

    void injectComponent(JComponent component);

    void removeComponent(JComponent component);
}
