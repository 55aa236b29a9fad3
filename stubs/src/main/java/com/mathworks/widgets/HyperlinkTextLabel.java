// Stand-in for the host's HTML label with links: only the members the plug-in calls.
package com.mathworks.widgets;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

public class HyperlinkTextLabel {

    private final JEditorPane fPane = new JEditorPane("text/html", "");

    // Shows the HTML text; clicking one of its links hands the link's href to the handler.
    public HyperlinkTextLabel(final String text, final HyperlinkHandler handler) {
        fPane.setEditable(false);
        fPane.setOpaque(false);
        fPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        fPane.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                handler.processHyperlink(event.getDescription());
            }
        });
        setText(text);
    }

    public JComponent getComponent() {
        return fPane;
    }

    public void setText(final String text) {
        fPane.setText("<html>" + text + "</html>");
    }

    // Told about each link the user clicks.
    public interface HyperlinkHandler {
        void processHyperlink(String href);
    }
}
