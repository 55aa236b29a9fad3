/*
 * Checks the source control column of the file browser against a real Subversion sandbox. Each
 * test builds a sandbox in a temporary folder, changes it with SVNKit, enters it with enter(), and
 * then reads what the column shows. It covers the column's visibility and title, the text and icon
 * per status, folder tooltips that sum up subfolders, and refresh. The tests share the static
 * column configuration and read tooltips through its first affordance.
 */
package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.column;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.sConfiguration;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.widgets.grouptable.Affordance;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * The status column of a Subversion sandbox, as the file browser shows it.
 */
class StatusColumnTest
{
    @TempDir
    File fDir;

    /** Entering a sandbox (or a folder in it) shows the column titled "SVN"; leaving hides it. */
    @Test
    void enteringASandboxShowsTheColumn() throws Exception
    {
        // A sandbox holding sub/a.txt, so it has a subfolder to enter later.
        final SandboxFixture sandbox = new SandboxFixture(fDir, "sub/a.txt");
        enter(sandbox.fSandbox);
        assertTrue(sConfiguration.isColumnVisible(column()));
        assertEquals("SVN", column().getName());
        // fDir is the folder above the sandbox and is not itself a sandbox, so entering it hides
        // the column.
        enter(fDir);
        assertFalse(sConfiguration.isColumnVisible(column()));
        enter(sandbox.file("sub"));
        assertTrue(sConfiguration.isColumnVisible(column()));
    }

    /** Each file's status, and the lock overlay on the file this sandbox has checked out. */
    @Test
    void columnShowsEachStatusAndTheLock() throws Exception
    {
        // One file per status, so each assertion below checks a single case.
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt", "d.txt", "f.txt", "g.txt");
        final File other = sandbox.checkout(new File(fDir, "other"));
        Files.writeString(new File(other, "g.txt").toPath(), "theirs");
        // The other sandbox commits its g.txt first. The update below then meets this sandbox's
        // own edit and leaves g.txt conflicted, so the write must come before the update.
        sandbox.fSvn.getCommitClient().doCommit(new File[] {other}, false, "g", null, null, false, false, SVNDepth.INFINITY);
        sandbox.write("g.txt", "mine");
        sandbox.fSvn.getUpdateClient().doUpdate(sandbox.fSandbox, SVNRevision.HEAD, SVNDepth.INFINITY, false, false);
        sandbox.write("a.txt", "changed");
        // Locking leaves b.txt's content alone, so it still reads Unmodified; only its icon shows
        // the lock.
        sandbox.fSvn.getWCClient().doLock(new File[] {sandbox.file("b.txt")}, false, "");
        // c.txt is written but never added, d.txt is removed from disk behind Subversion's back,
        // e.txt is scheduled for add, and f.txt is scheduled for delete.
        sandbox.write("c.txt", "new");
        Files.delete(sandbox.file("d.txt").toPath());
        sandbox.fSvn.getWCClient().doAdd(sandbox.write("e.txt", "new"), false, false, false, SVNDepth.EMPTY, false, false);
        sandbox.fSvn.getWCClient().doDelete(sandbox.file("f.txt"), false, false, false);
        // The svn:ignore pattern on the root makes x.log Ignored rather than Not Under Source
        // Control.
        sandbox.fSvn.getWCClient().doSetProperty(sandbox.fSandbox, "svn:ignore", SVNPropertyValue.create("*.log"), false,
                SVNDepth.EMPTY, null, null);
        sandbox.write("x.log", "ignored");

        // Enter only after every change: the refresh test shows the column keeps the statuses it
        // read until a refresh.
        enter(sandbox.fSandbox);
        assertEquals("Modified", sandbox.status("a.txt"));
        assertEquals("Unmodified", sandbox.status("b.txt"));
        assertEquals("Not Under Source Control", sandbox.status("c.txt"));
        assertEquals("Missing", sandbox.status("d.txt"));
        assertEquals("Added", sandbox.status("e.txt"));
        assertEquals("Deleted", sandbox.status("f.txt"));
        assertEquals("Conflicted", sandbox.status("g.txt"));
        assertEquals("Ignored", sandbox.status("x.log"));
        // The lock overlay makes b.txt's icon 32 wide, against 16 for a.txt, which holds no lock.
        assertEquals(32, sandbox.icon("b.txt").getIconWidth());
        assertEquals(16, sandbox.icon("a.txt").getIconWidth());
    }

    /** A file's tooltip is its status; a folder's adds a line per status counting its subfolders holding it. */
    @Test
    void tooltipsRollUpTheSubFolders() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "sub/a/x.txt", "sub/a/y.txt");
        sandbox.write("sub/a/x.txt", "changed");
        sandbox.write("sub/a/y.txt", "changed");
        // The last argument adds the unversioned folder sub/b together with z.txt.
        sandbox.fSvn.getWCClient().doAdd(sandbox.write("sub/b/z.txt", "new"), false, false, false, SVNDepth.EMPTY, false,
                true);
        enter(sandbox.fSandbox);
        assertEquals("<html><body>Modified</body></html>", tooltip(sandbox.entry("sub/a/x.txt")));
        final String folderTip = tooltip(sandbox.entry("sub"));
        // The folder's own line comes first. Then sub/a counts once for Modified, with two
        // modified files but one subfolder, and sub/b counts once for Added.
        assertTrue(folderTip.startsWith("<html><body>Modified<br/> "), folderTip);
        assertTrue(folderTip.contains("1 subfolders with status Added"), folderTip);
        assertTrue(folderTip.contains("1 subfolders with status Modified"), folderTip);
    }

    /** Refresh re-reads the selected files, or with no selection the whole sandbox. */
    @Test
    void refreshRereadsTheStatus() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        enter(sandbox.fSandbox);
        sandbox.write("a.txt", "changed");
        sandbox.write("b.txt", "changed");
        // The edits came after entering, so the column still shows what it read then.
        assertEquals("Unmodified", sandbox.status("a.txt"));
        // With a.txt selected, only a.txt is read again, so b.txt stays Unmodified until the
        // refresh with no selection.
        sandbox.click("explorer.menu.cm.refresh", "a.txt");
        SandboxFixture.settle();
        assertEquals("Modified", sandbox.status("a.txt"));
        assertEquals("Unmodified", sandbox.status("b.txt"));
        sandbox.click("explorer.menu.cm.refresh");
        SandboxFixture.settle();
        assertEquals("Modified", sandbox.status("b.txt"));
    }

    private static String tooltip(final FileSystemEntry entry)
    {
        // Assumes the status column's affordance is the first one in the shared configuration.
        final Affordance<FileSystemEntry> affordance = sConfiguration.getAffordances().get(0);
        // Running the tooltip yields the component whose HTML text the tests compare.
        return affordance.getDisplayEffects(List.of(entry)).get(entry).getToolTip().run().getText();
    }
}
