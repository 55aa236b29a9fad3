// Stand-in for the host's thread-confinement annotation: only the members the plug-in uses.
package com.mathworks.toolbox.shared.computils.confinement;

/** Names the predicate a thread must satisfy to use the annotated type, method or constructor; nothing checks it. */
public @interface ThreadCheck {
    Class<?> access();
}
