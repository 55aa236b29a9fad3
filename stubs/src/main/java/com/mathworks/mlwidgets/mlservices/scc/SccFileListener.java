// Stand-in for the host's listener of the legacy source control integration: only the members the plug-in calls.
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.services.FileEvent;

public interface SccFileListener {

    void editorClosed(Editor editor);

    void fileSelectionChanged(FileEvent event);

    void untitledBufferClosed(FileEvent event);
}
