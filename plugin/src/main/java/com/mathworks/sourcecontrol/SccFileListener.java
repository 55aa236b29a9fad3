/*
 * Declares callbacks for an editor closing, a file selection change and an untitled buffer
 * closing, along with two integer event constants.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.services.FileEvent;

/*
  * Listener for editor closing and file selection events.
  *
 */
public interface SccFileListener
{

    public static final int SELECTION_CHANGED = 7;
    public static final int UNTITLED_BUFFER_CLOSED = 8;
    
    public void editorClosed(Editor closedEditor);

    public void fileSelectionChanged(FileEvent event);

    public void untitledBufferClosed(FileEvent event);

}
