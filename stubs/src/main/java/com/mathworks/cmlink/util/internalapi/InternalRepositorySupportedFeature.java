// Stand-in for the host's internal repository feature flags: only the constants the plug-in uses.
package com.mathworks.cmlink.util.internalapi;

public enum InternalRepositorySupportedFeature {
    BROWSE_FOR_SANDBOX_MAPPING
}
