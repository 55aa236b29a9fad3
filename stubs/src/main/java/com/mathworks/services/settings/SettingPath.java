// Stand-in for the host's settings tree path: only the members the plug-in calls.
package com.mathworks.services.settings;

import com.mathworks.mvm.context.MvmContext;

public class SettingPath {

    private final String fPath;

    public SettingPath(final MvmContext context, final String... names) throws SettingException {
        fPath = String.join("/", names);
    }

    // The nodes joined with '/', e.g. "shared/desktop".
    String getPath() {
        return fPath;
    }
}
