// Stand-in for the host's table affordance (per-row display effects): only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

public interface Affordance<T> {

    Map<T, DisplayEffects> getDisplayEffects(List<T> items);

    // Listeners are told when the effects change, so the table asks again.
    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
