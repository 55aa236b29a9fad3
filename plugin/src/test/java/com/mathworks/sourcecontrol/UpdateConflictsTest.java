package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.comparison;
import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Updating a sandbox after another sandbox of its repository committed first, and
 * the conflict that brings, each clicked as the user does.
 */
class UpdateConflictsTest
{
    @TempDir
    File fDir;

    /** The other sandbox commits new a.txt and b.txt; this one has changed a.txt too. */
    private SandboxFixture otherCommitsFirst() throws Exception
    {
        // The fixture commits a.txt and b.txt. The assertion after Cancel expects b.txt to still
        // hold its own name, so that is the fixture's first content.
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        final File other = sandbox.checkout(new File(fDir, "other"));
        Files.writeString(new File(other, "a.txt").toPath(), "theirs\n");
        Files.writeString(new File(other, "b.txt").toPath(), "theirs\n");
        // This commits through SVNKit, not the menu. This sandbox stays at the older revision, so
        // its own update has something to bring.
        sandbox.fSvn.getCommitClient().doCommit(new File[] {other}, false, "Theirs", null, null, false, false,
                SVNDepth.INFINITY);
        // Only a.txt is changed here, after the other commit. Its update conflicts ("mine" against
        // "theirs"), while b.txt updates cleanly.
        sandbox.write("a.txt", "mine\n");
        return sandbox;
    }

    /** After an update, a.txt is in conflict and holds the markers. */
    private SandboxFixture conflicted() throws Exception
    {
        final SandboxFixture sandbox = otherCommitsFirst();
        // Updating through SVNKit skips the warning that the menu's update shows.
        sandbox.fSvn.getUpdateClient().doUpdate(sandbox.fSandbox, SVNRevision.HEAD, SVNDepth.INFINITY, false, false);
        enter(sandbox.fSandbox);
        // This guards the fixture, so a later failure points at the test's own step.
        assertEquals("Conflicted", sandbox.status("a.txt"));
        return sandbox;
    }

    /** The warning's Cancel updates nothing, Continue updates the selection, Always updates all and stops the warning. */
    @Test
    void updateWarnsThenBringsTheOtherSandboxsChanges() throws Exception
    {
        final SandboxFixture sandbox = otherCommitsFirst();
        enter(sandbox.fSandbox);
        // Only b.txt is selected. a.txt must stay merely Modified until Update All.
        sandbox.click("explorer.menu.cm.updateselection", "b.txt");
        press(dialog(), "Cancel", null);
        settle();
        assertEquals("b.txt", Files.readString(sandbox.file("b.txt").toPath()));
        sandbox.click("explorer.menu.cm.updateselection", "b.txt");
        press(dialog(), "Continue", null);
        settle();
        assertEquals("theirs\n", Files.readString(sandbox.file("b.txt").toPath()));
        assertEquals("Modified", sandbox.status("a.txt"));
        sandbox.click("explorer.menu.cm.updateall");
        // Always Continue turns the warning off for later updates. The last click of this test
        // relies on it.
        press(dialog(), "Always Continue", null);
        settle();
        assertEquals("Conflicted", sandbox.status("a.txt"));
        sandbox.click("explorer.menu.cm.updateall");
        // No warning now: the update would wait behind it, and settle() time out.
        settle();
    }

    /** Marking the conflict resolved keeps the file as it is, now modified. */
    @Test
    void resolveEndsTheConflict() throws Exception
    {
        final SandboxFixture sandbox = conflicted();
        sandbox.click("explorer.menu.cm.resolve", "a.txt");
        settle();
        assertEquals("Modified", sandbox.status("a.txt"));
        assertFalse(sandbox.fSvn.getStatusClient().doStatus(sandbox.file("a.txt"), false).isConflicted());
    }

    /** A file without markers says so; a file with markers is split into its two versions, compared. */
    @Test
    void extractConflictMarkersComparesBothVersions() throws Exception
    {
        final SandboxFixture sandbox = conflicted();
        // b.txt updated cleanly, so it has no markers.
        sandbox.click("explorer.menu.extractConflictMarkers", "b.txt");
        final JDialog information = dialog();
        assertTrue(find(information, JLabel.class, "OptionPane.label").getText().startsWith("No conflict markers"));
        press(information, "OK", null);
        sandbox.click("explorer.menu.extractConflictMarkers", "a.txt");
        // The local side of the markers comes first, then the incoming side.
        assertEquals(List.of("mine\n", "theirs\n"), comparison());
    }

    /** View Conflicts offers to extract a file's markers; without them it compares the file to the conflict's revision. */
    @Test
    void viewConflictsComparesTheConflictingVersions() throws Exception
    {
        final SandboxFixture sandbox = conflicted();
        sandbox.click("explorer.menu.cm.mergeInConflicts", "a.txt");
        final JDialog extractor = dialog();
        assertTrue(find(extractor, JTextArea.class, "message").getText().startsWith("Conflict markers were found"));
        press(extractor, "Extract", null);
        assertEquals(List.of("mine\n", "theirs\n"), comparison());
        // Without markers, View Conflicts compares the file to the revision causing the conflict,
        // which holds "theirs".
        sandbox.write("a.txt", "merged\n");
        sandbox.click("explorer.menu.cm.mergeInConflicts", "a.txt");
        assertEquals(List.of("merged\n", "theirs\n"), comparison());
    }
}
