// Stand-in for the host's preferences: only the members the plug-in calls.
package com.mathworks.services;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Preferences kept in memory for this session, with listeners per key.
public final class Prefs {

    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();
    private static final Map<String, List<PrefListener>> sListeners = new ConcurrentHashMap<>();

    private Prefs() {
    }

    public static boolean getBooleanPref(final String key, final boolean defaultValue) {
        final Object value = sValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static void setBooleanPref(final String key, final boolean value) {
        final Object old = sValues.put(key, value);
        if (!Boolean.valueOf(value).equals(old)) {
            firePrefChanged(key);
        }
    }

    public static String getStringPref(final String key, final String defaultValue) {
        final Object value = sValues.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static void addListener(final PrefListener listener, final String key) {
        sListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    // Removes the listener from every key it was added for.
    public static void removeListener(final PrefListener listener) {
        for (final List<PrefListener> listeners : sListeners.values()) {
            listeners.remove(listener);
        }
    }

    private static void firePrefChanged(final String key) {
        final List<PrefListener> listeners = sListeners.get(key);
        if (listeners == null) {
            return;
        }
        final PrefEvent event = new PrefEvent();
        for (final PrefListener listener : listeners) {
            listener.prefChanged(event);
        }
    }
}
