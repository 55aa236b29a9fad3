// Stand-in for the host's tooltip content: only the members the plug-in calls.
package com.mathworks.widgets;

public class ClosableToolTipData {

    private final String fText;

    // The tooltip's text (HTML allowed).
    public ClosableToolTipData(final String text) {
        fText = text;
    }

    public String getText() {
        return fText;
    }
}
