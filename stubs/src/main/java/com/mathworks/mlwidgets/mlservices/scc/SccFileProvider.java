// Stand-in for the host's file provider of the legacy source control integration: only the members the plug-in calls.
package com.mathworks.mlwidgets.mlservices.scc;

import java.awt.Frame;

public interface SccFileProvider {

    void installSccFileListener(SccFileListener listener);

    // (sic) the host's spelling.
    void uinstallSccFileListener();

    Frame getFrame(String title);

    // Paths of the selected files.
    String[] getSelectedFiles();

    boolean save(String file);
}
