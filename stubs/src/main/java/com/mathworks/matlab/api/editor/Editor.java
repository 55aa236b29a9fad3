// Stand-in for the host's editor (the plug-in only passes it on): only the members the plug-in calls.
package com.mathworks.matlab.api.editor;

public interface Editor {
}
