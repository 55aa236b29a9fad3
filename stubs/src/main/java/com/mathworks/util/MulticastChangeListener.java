// Stand-in for the host's change-listener fan-out: only the members the plug-in calls.
package com.mathworks.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeListener;

public class MulticastChangeListener {

    private final List<ChangeListener> fListeners = new CopyOnWriteArrayList<>();

    public void addChangeListener(final ChangeListener listener) {
        fListeners.add(listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        fListeners.remove(listener);
    }
}
