// Stand-in for the host's Swing utilities: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class MJUtilities {

    // Gap between a check box's box and its text, as in the standard look and feel.
    private static final int sCheckBoxTextGap = 4;

    private MJUtilities() {
    }

    // Removes the mnemonic marker: a single '&' goes, "&&" becomes a literal '&'.
    public static String exciseAmpersand(final String text) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c != '&') {
                result.append(c);
            } else if (i + 1 < text.length() && text.charAt(i + 1) == '&') {
                result.append('&');
                i++;
            }
        }
        return result.toString();
    }

    // How far a check box's text starts from its left edge.
    public static int getCheckBoxIndent() {
        final Icon box = UIManager.getIcon("CheckBox.icon");
        return (box == null ? 13 : box.getIconWidth()) + sCheckBoxTextGap;
    }

    public static boolean isHighContrast() {
        return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
    }
}
