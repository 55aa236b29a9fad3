/*
 * Drives the source control preferences panel. Clicking "no source control" and committing with
 * true turns integrated source control off, and clicking the integrated choice turns it back on.
 * Committing with false keeps a click from taking effect. disableMWSourceControl and
 * restoreMWSourceControl switch it only for the session.
 */
package com.mathworks.sourcecontrol.prefs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The preferences panel turns the integrated source control off and on, and the session
 * override leaves the persistent choice alone.
 */
class PrefsPanelTest
{
    @Test
    void choosingNoneOrIntegratedSourceControlIsCommitted() throws Exception
    {
        PrefsPanel.createPrefsPanel();
        PrefsPanel.sPrefsPanel.fNoSourceControl.doClick();
        // The panel must validate before a commit.
        assertTrue(PrefsPanel.validatePrefsPanel());
        PrefsPanel.commitPrefsChanges(true);
        assertFalse(SCSettingsUtilities.isMWSourceControlEnabled());

        PrefsPanel.createPrefsPanel();
        PrefsPanel.sMathworksSourceControl.doClick();
        PrefsPanel.commitPrefsChanges(true);
        assertTrue(SCSettingsUtilities.isMWSourceControlEnabled());

        // This session override is undone by restore, which brings back the committed choice of
        // enabled.
        SCSettingsUtilities.disableMWSourceControl();
        assertFalse(SCSettingsUtilities.isMWSourceControlEnabled());
        SCSettingsUtilities.restoreMWSourceControl();
        assertTrue(SCSettingsUtilities.isMWSourceControlEnabled());
    }

    @Test
    void cancelledPanelCommitsNothing()
    {
        PrefsPanel.createPrefsPanel();
        PrefsPanel.sPrefsPanel.fNoSourceControl.doClick();
        // False discards the click, so the setting stays enabled.
        PrefsPanel.commitPrefsChanges(false);
        assertTrue(SCSettingsUtilities.isMWSourceControlEnabled());
    }
}
