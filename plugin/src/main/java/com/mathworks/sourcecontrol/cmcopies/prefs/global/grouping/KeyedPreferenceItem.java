/*
 * Base for global preference items keyed by the project UI prefix plus a suffix. It keeps its own
 * listener list, and registers one PrefListener with Prefs only after
 * syncListenersWithGlobalPrefEvents. That PrefListener relays every change of the key to those
 * listeners. Subclasses supply value access and type, and dispose undoes the Prefs registration
 * only if the sync happened.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.global.grouping;

import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.sourcecontrol.cmcopies.prefs.global.ProjectGlobalPreferenceManager;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItem;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItemListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class  KeyedPreferenceItem<T> implements PreferenceItem<T> {
    
    private final PrefListener fPrefListener;
    /**
     * Copy-on-write, so listeners can be added or removed from inside preferenceChanged callbacks
     * without disturbing the loop in prefChanged.
     */
    private final Collection<PreferenceItemListener> fListeners;
    
    private final String fKey;
    
    /**
     * Records whether the PrefListener was registered, so dispose removes it from Prefs only after
     * a sync.
     */
    private final AtomicBoolean fSyncedWithGlobalPrefEvents = new AtomicBoolean(false);
    
    protected KeyedPreferenceItem(String suffix) {
        fKey = generateKeyFrom(suffix);
        fPrefListener = new ProjectPrefListener();
        fListeners = new CopyOnWriteArrayList<PreferenceItemListener>();
    }
    
    
    public static String generateKeyFrom(String suffix) {
        return ProjectGlobalPreferenceManager.PROJECT_UI_PREF + suffix;
    }

    public String getKey() {
        return fKey;
    }
    
    /**
     * Once this is called, the lifecycle is no longer automatically managed,
     * you must call dispose on this object to avoid leaks.
     */
    public void syncListenersWithGlobalPrefEvents() {
        Prefs.addListener(fPrefListener, fKey);
        fSyncedWithGlobalPrefEvents.set(true);
    }
    
    @Override
    public void dispose() {
        if (fSyncedWithGlobalPrefEvents.get()) {
            Prefs.removeListener(fPrefListener);
        }
        // Once the list is cleared, any event still relayed reaches no listener.
        fListeners.clear();
    }
    
    @Override
    public void add(PreferenceItemListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void remove(PreferenceItemListener listener) {
        fListeners.remove(listener);
    }

    private class ProjectPrefListener implements PrefListener {
        @Override
        public void prefChanged(PrefEvent event) {
            // The event's contents are not passed on, so listeners must call getValue to read the
            // new value.
            for (PreferenceItemListener listener : fListeners) {
                listener.preferenceChanged();
            }
        }
    }

}
