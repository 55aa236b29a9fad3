// Stand-in for the host's connector lifecycle annotation: only the members the plug-in calls.
package com.mathworks.matlabserver.connector.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a static method the connector calls when it reaches the given phase.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConnectorLifecycle {

    Phase value();

    enum Phase {
        CONNECTOR_STARTED
    }
}
