// Stand-in for the host's settings tree path: only the members the plug-in calls.
package com.mathworks.services.settings;

import com.mathworks.mvm.context.MvmContext;

public class SettingPath {

    private final String fPath;

    public SettingPath(final MvmContext context, final String... names) throws SettingException {
        if (names.length == 0) {
            throw new SettingException("A setting path needs at least one node name.");
        }
        for (final String name : names) {
            if (name == null || name.isEmpty() || name.contains("/")) {
                throw new SettingException("Invalid setting node name: '" + name + "'.");
            }
        }
        fPath = String.join("/", names);
    }

    // The nodes joined with '/', e.g. "shared/matlab/desktop".
    String getPath() {
        return fPath;
    }
}
