// Stand-in for the host's interactor feature flags: only the constants the plug-in uses.
package com.mathworks.cmlink.api;

public enum InteractorSupportedFeature {
    CONNECTION
}
