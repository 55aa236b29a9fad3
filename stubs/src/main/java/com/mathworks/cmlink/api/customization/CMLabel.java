// Stand-in for the host's adapter-built label: only the members the plug-in implements.
package com.mathworks.cmlink.api.customization;

public interface CMLabel {

    void changeText(String text);
}
