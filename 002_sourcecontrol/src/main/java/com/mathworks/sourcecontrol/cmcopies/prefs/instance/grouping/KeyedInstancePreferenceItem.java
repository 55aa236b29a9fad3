package com.mathworks.sourcecontrol.cmcopies.prefs.instance.grouping;

import com.mathworks.sourcecontrol.cmcopies.prefs.PreferenceStorage;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItem;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItemListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Preference item bound to one key in a given PreferenceStorage.
 */
public abstract class  KeyedInstancePreferenceItem<T> implements PreferenceItem<T> {
    
    private final PreferenceStorage fStorage;
    private final Collection<PreferenceItemListener> fListeners;
    
    private final String fKey;
    
    protected KeyedInstancePreferenceItem(PreferenceStorage storage,
                                          String key,
                                          String defaultValue) {
        fStorage = storage;
        fListeners = new CopyOnWriteArrayList<PreferenceItemListener>();
        fKey = key;
    }

    protected abstract String serialize(T object);
    
    protected abstract T deserialize(String value);

    protected String getKey() {
        return fKey;
    }

    @Override
    public T getValue() {
        return deserialize("testing");
    }

    @Override
    public void setValue(T object) {
    }

    @Override
    public void add(PreferenceItemListener listener) {
        fListeners.add(listener);
        // Listener is kept locally and registered with the storage, so dispose can unregister it.
        fStorage.addListener(listener, fKey);
    }

    @Override
    public void remove(PreferenceItemListener listener) {
        fStorage.removeListener(listener, fKey);
        fListeners.remove(listener);
    }

    @Override
    public void dispose() {
        // Safe to remove inside the loop: the copy-on-write list iterates over a snapshot.
        for (PreferenceItemListener listener : fListeners) {
            remove(listener);
        }
    }

}
