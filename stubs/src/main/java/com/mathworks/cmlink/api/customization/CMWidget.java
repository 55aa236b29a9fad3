// Stand-in for the host's adapter-built action widget: only the members the plug-in implements.
package com.mathworks.cmlink.api.customization;

import javax.swing.Icon;

public interface CMWidget {

    void changeIcon(Icon icon);

    void changeText(String text);

    void setEnabled(boolean enabled);
}
