// Stand-in for the host's HTML message pane: a read-only JEditorPane showing HTML.
package com.mathworks.toolbox.shared.computils.widgets;

import javax.swing.JEditorPane;

public class HTMLMessagePane extends JEditorPane {
    public HTMLMessagePane() {
        super("text/html", "");
        setEditable(false);
        setOpaque(false);
        // Use the component's font rather than the HTML default.
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    }
}
