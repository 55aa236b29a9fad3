// Stand-in for the host's action run after conflict extraction: only the members the plug-in implements.
package com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui;

import com.mathworks.toolbox.shared.computils.file.resources.FileException;

import java.io.File;

public interface PostExtractAction {
    /** Receives the two extracted versions: "theirs" (after the separator), then "mine" (after the start marker). */
    void runPostExtractAction(File theirs, File mine) throws FileException;

    String getDescription();
}
