/*
 * Base for per-instance preference items that read and write one key in a supplied
 * PreferenceStorage, converting through the subclass's serialize and deserialize. Listeners are
 * registered both locally and with the storage under the key, and dispose unregisters each one
 * from both.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.instance.grouping;

import com.mathworks.sourcecontrol.cmcopies.prefs.PreferenceStorage;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItem;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItemListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class  KeyedInstancePreferenceItem<T> implements PreferenceItem<T> {
    
    private final PreferenceStorage fStorage;
    private final Collection<PreferenceItemListener> fListeners;
    
    private final String fKey;
    /**
     * Kept in serialized form and passed through deserialize on each read, so subclasses must
     * supply a string their own deserialize accepts.
     */
    private final String fDefaultValue;
    
    protected KeyedInstancePreferenceItem(PreferenceStorage storage,
                                          String key,
                                          String defaultValue) {
        fStorage = storage;
        fListeners = new CopyOnWriteArrayList<PreferenceItemListener>();
        fKey = key;
        fDefaultValue = defaultValue;
    }

    protected abstract String serialize(T object);
    
    protected abstract T deserialize(String value);

    protected String getKey() {
        return fKey;
    }

    @Override
    public T getValue() {
        // An unstored key reads the default value.
        return deserialize(fStorage.isStored(fKey) ? fStorage.getString(fKey) : fDefaultValue);
    }

    @Override
    public void setValue(T object) {
        // Any notification of listeners depends on the storage, and NeverSavedPreferenceStorage
        // sends none.
        fStorage.setString(fKey, serialize(object));
    }

    @Override
    public void add(PreferenceItemListener listener) {
        fListeners.add(listener);
        fStorage.addListener(listener, fKey);
    }

    @Override
    public void remove(PreferenceItemListener listener) {
        fStorage.removeListener(listener, fKey);
        fListeners.remove(listener);
    }

    @Override
    public void dispose() {
        // Iterating over a CopyOnWriteArrayList walks a snapshot, so remove can shrink the list
        // inside this loop without a ConcurrentModificationException.
        for (PreferenceItemListener listener : fListeners) {
            remove(listener);
        }
    }

}
