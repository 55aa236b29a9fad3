// Stand-in for the host's base action: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {

    public MJAbstractAction() {
    }

    // The action's NAME value.
    public String getName() {
        return (String) getValue(NAME);
    }
}
