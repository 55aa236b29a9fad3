// Stand-in for the host's checked source-control exception: only the constructors the plug-in uses.
package com.mathworks.cmlink.api;

public class ConfigurationManagementException extends Exception {

    public ConfigurationManagementException(final String message) {
        super(message);
    }

    public ConfigurationManagementException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ConfigurationManagementException(final Throwable cause) {
        super(cause);
    }
}
