// Stand-in for the host's display effects of a table row: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import com.mathworks.util.ReturnRunnable;
import com.mathworks.widgets.ClosableToolTipData;

public class DisplayEffects {

    private final String fToolTipColumnKey;
    private final ReturnRunnable<ClosableToolTipData> fToolTip;
    private final Object fDecoration;

    // The tooltip shown over the column with the given key, built when it is needed; decoration may be null.
    public DisplayEffects(final String toolTipColumnKey, final ReturnRunnable<ClosableToolTipData> toolTip,
                          final Object decoration) {
        fToolTipColumnKey = toolTipColumnKey;
        fToolTip = toolTip;
        fDecoration = decoration;
    }

    public String getToolTipColumnKey() {
        return fToolTipColumnKey;
    }

    public ReturnRunnable<ClosableToolTipData> getToolTip() {
        return fToolTip;
    }

    public Object getDecoration() {
        return fDecoration;
    }
}
