// Stand-in for the host's factory adapters build their custom widgets with: only the members the plug-in implements.
package com.mathworks.cmlink.api.customization;

import javax.swing.Icon;

public interface CustomizationWidgetFactory {

    CMWidget createActionWidget(String text, Icon icon, CoreAction action);

    CMLabel createLabelWidget(String text);

    void createLineBreak();
}
