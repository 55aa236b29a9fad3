/*
 * When the embedded window reports that it is closing, this handler closes the shared CommitWindow
 * and returns false.
 */
package com.mathworks.sourcecontrol.commitfiles;

import com.mathworks.toolbox.matlab.cefclient_java.windowEventHandlerAdapter;

class WindowEventHandler extends windowEventHandlerAdapter {

    @Override
    public boolean handleWindowClosing() {
        CommitWindow.getInstance().close();
        return false;
    }

}
