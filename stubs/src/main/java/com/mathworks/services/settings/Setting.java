// Stand-in for the host's setting: only the members the plug-in calls.
package com.mathworks.services.settings;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// A named value under a SettingPath. Values are kept per level for this session; reading gives the
// highest level that has a value, else the default the host ships.
public class Setting<T> {

    // The one default the host ships that the plug-in reads, by the end of its "path/name": source control is on.
    private static final String sEnabledKey = "/currentfolder/sourcecontrol/Enabled";

    // One store per "path/name", shared by every Setting object for it.
    private static final Map<String, Store> sStores = new ConcurrentHashMap<>();

    private final Class<T> fType;
    private final String fKey;
    private final Store fStore;

    public Setting(final SettingPath path, final Class<T> type, final String name) throws SettingException {
        fType = type;
        fKey = path.getPath() + "/" + name;
        fStore = sStores.computeIfAbsent(fKey, k -> new Store());
    }

    public T get() throws SettingException {
        synchronized (fStore) {
            for (final SettingLevel level : SettingLevel.values()) {
                final Object value = fStore.fValues.get(level);
                if (value != null) {
                    return fType.cast(value);
                }
            }
        }
        return fKey.endsWith(sEnabledKey) ? fType.cast(Boolean.TRUE) : null;
    }

    public void set(final T value, final SettingLevel level) throws SettingException {
        final Object old;
        synchronized (fStore) {
            old = fStore.fValues.put(level, value);
        }
        if (!value.equals(old)) {
            fireChanged();
        }
    }

    public void unset(final SettingLevel level) throws SettingException {
        final Object old;
        synchronized (fStore) {
            old = fStore.fValues.remove(level);
        }
        if (old != null) {
            fireChanged();
        }
    }

    public void addListener(final SettingAdapter listener) throws SettingException {
        fStore.fListeners.add(listener);
    }

    private void fireChanged() {
        final SettingChangeEvent event = new SettingChangeEvent(this);
        for (final SettingAdapter listener : fStore.fListeners) {
            listener.settingChanged(event);
        }
    }

    private static final class Store {
        private final Map<SettingLevel, Object> fValues = new EnumMap<>(SettingLevel.class);
        private final List<SettingAdapter> fListeners = new CopyOnWriteArrayList<>();
    }
}
