// Stand-in for the host's thread-confinement annotation: only the members the plug-in uses.
package com.mathworks.toolbox.shared.computils.confinement;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.function.BooleanSupplier;

/** Names the predicate a thread must satisfy to use the annotated type, method or constructor. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ThreadCheck {
    Class<? extends BooleanSupplier> access();
}
