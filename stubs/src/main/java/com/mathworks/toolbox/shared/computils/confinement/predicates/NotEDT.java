// Stand-in for the host's thread predicate "never on the Swing event dispatch thread".
package com.mathworks.toolbox.shared.computils.confinement.predicates;

import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/** True when the current thread is not the Swing event dispatch thread. */
public final class NotEDT implements BooleanSupplier {
    @Override
    public boolean getAsBoolean() {
        return !SwingUtilities.isEventDispatchThread();
    }
}
