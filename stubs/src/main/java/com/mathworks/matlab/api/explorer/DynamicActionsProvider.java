// Stand-in for the host's provider of actions built when a menu opens: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import com.mathworks.mwswing.MJAbstractAction;

import java.util.List;

public interface DynamicActionsProvider {

    // Groups of actions; the menu puts a separator between groups.
    List<List<MJAbstractAction>> getActions(ActionInput input);
}
