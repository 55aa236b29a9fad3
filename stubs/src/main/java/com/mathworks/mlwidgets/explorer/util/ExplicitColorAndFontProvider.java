// Stand-in for the host's marker of components that set their own colours and fonts: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.util;

public interface ExplicitColorAndFontProvider {
}
