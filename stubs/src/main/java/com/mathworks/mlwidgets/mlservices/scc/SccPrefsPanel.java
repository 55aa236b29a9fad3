// Stand-in for the host's preferences of the legacy source control integration: only the members the plug-in calls.
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.FlowLayout;
import java.util.ResourceBundle;

// The legacy system in use and the panel to choose it. No legacy system is installed here, so the
// choice lists only the default "no system".
public final class SccPrefsPanel {

    private static final String sDefaultSystem = "None";
    private static volatile String sSystem = sDefaultSystem;
    private static MJComboBox<String> sChoice;

    private SccPrefsPanel() {
    }

    // A new panel to choose the system; it replaces the previous one.
    public static MJPanel createPrefsPanel() {
        final ResourceBundle bundle =
                ResourceBundle.getBundle("com.mathworks.mlwidgets.mlservices.scc.resources.RES_MWSCC");
        sChoice = new MJComboBox<>(new String[] {sDefaultSystem});
        sChoice.setSelectedItem(sSystem);
        final MJPanel panel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(new MJLabel(bundle.getString("prefs.system")));
        panel.add(sChoice);
        return panel;
    }

    // Called only once a panel exists.
    public static void enableSourceControlChoice(final boolean enabled) {
        sChoice.setEnabled(enabled);
    }

    public static boolean isLegacySourceControlEnabled() {
        return !sSystem.equals(sDefaultSystem);
    }

    public static String returnDefaultSystem() {
        return sDefaultSystem;
    }

    // Uses no legacy system.
    public static void setSCCDefault() {
        sSystem = sDefaultSystem;
    }

    // Uses the system chosen in the panel (called only once a panel exists).
    public static void setSCCSystem() {
        sSystem = (String) sChoice.getSelectedItem();
    }
}
