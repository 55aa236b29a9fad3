/*
 * Host contract to register a file listener, supply frames, list selected files and save a file.
 */
package com.mathworks.sourcecontrol;

import java.awt.Frame;

public interface SccFileProvider
{
    void installSccFileListener(SccFileListener listener);

    void uinstallSccFileListener();

    Frame getFrame(String title);

    String[] getSelectedFiles();

    boolean save(String file);
}
