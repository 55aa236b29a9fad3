// Stand-in for the host's thread predicate "only on the Swing event dispatch thread".
package com.mathworks.toolbox.shared.computils.confinement.predicates;

import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/** True when the current thread is the Swing event dispatch thread. */
public final class OnlyEDT implements BooleanSupplier {
    @Override
    public boolean getAsBoolean() {
        return SwingUtilities.isEventDispatchThread();
    }
}
