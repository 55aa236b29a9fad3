/*
 * Contract for a view that can be collapsed and brought back.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.enclosure;

public interface Minimizer {
    void minimize();

    void restore();

    boolean isMinimized();
}
