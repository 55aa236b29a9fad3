// Stand-in for the host's global preference manager: string preferences kept in memory.
package com.mathworks.toolbox.shared.computils.preferences;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One string preference under a key; unset keys read the default. */
public class GlobalPreferenceManager {
    private static final Map<String, String> sValues = new ConcurrentHashMap<>();

    private final String fKey;
    private final String fDefault;

    public GlobalPreferenceManager(final String key, final String defaultValue) {
        fKey = key;
        fDefault = defaultValue;
    }

    public GlobalPreferenceManager(final String key, final String[] options) {
        this(key, (String) null);
    }

    public GlobalPreferenceManager(final String baseKey, final Map<String, String> nameMapping) {
        this(baseKey, (String) null);
    }

    public GlobalPreferenceManager(final Map<String, Collection<String>> eventToRelevantPrefsSubkeyMap, final String key) {
        this(key, (String) null);
    }

    public String getString() {
        return sValues.getOrDefault(fKey, fDefault);
    }

    public void setString(final String value) {
        sValues.put(fKey, value);
    }
}
