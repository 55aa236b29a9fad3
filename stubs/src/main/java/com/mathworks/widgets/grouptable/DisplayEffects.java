// Stand-in for the host's display effects of a table row: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import com.mathworks.util.ReturnRunnable;
import com.mathworks.widgets.ClosableToolTipData;

public class DisplayEffects {

    private final String fToolTipColumnKey;
    private final ReturnRunnable<ClosableToolTipData> fToolTip;

    // The tooltip shown over the column with the given key, built when it is needed; no decoration is
    // kept, as the stand-in draws none.
    public DisplayEffects(final String toolTipColumnKey, final ReturnRunnable<ClosableToolTipData> toolTip,
                          final Object decoration) {
        fToolTipColumnKey = toolTipColumnKey;
        fToolTip = toolTip;
    }

    public String getToolTipColumnKey() {
        return fToolTipColumnKey;
    }

    public ReturnRunnable<ClosableToolTipData> getToolTip() {
        return fToolTip;
    }
}
