// Stand-in for the host's repository feature flags: only the constants the plug-in uses.
package com.mathworks.cmlink.api;

public enum RepositorySupportedFeature {
    REPOSITORY_BROWSER
}
