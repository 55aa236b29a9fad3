package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.comparison;
import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;

/**
 * A file's revisions: its log, comparing it to its base or a chosen revision, and
 * reverting it to a chosen revision, each clicked as the user does.
 */
class RevisionsTest
{
    @TempDir
    File fDir;

    /** a.txt holds "a.txt" at r1, "two" at r2 and "three" at r3. */
    private SandboxFixture threeRevisions() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        // The two commits make r2 and r3, after the fixture's r1.
        for (final String content : new String[] {"two", "three"})
        {
            sandbox.write("a.txt", content);
            sandbox.fSvn.getCommitClient().doCommit(new File[] {sandbox.fSandbox}, false, "Make " + content, null, null,
                    false, false, SVNDepth.INFINITY);
        }
        // Entered after the commits, so the plug-in reads the sandbox at r3.
        enter(sandbox.fSandbox);
        return sandbox;
    }

    /** The revision dialog's rows, each as its cells' texts. */
    private static List<List<Object>> rows(final JDialog dialog)
    {
        final JTable table = find(dialog, JTable.class, null);
        final List<List<Object>> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            final List<Object> cells = new ArrayList<>();
            for (int column = 0; column < table.getColumnCount(); column++)
            {
                cells.add(table.getValueAt(row, column));
            }
            rows.add(cells);
        }
        return rows;
    }

    /** Selects the row of the revision in the showing revision dialog and presses the button. */
    private static void pick(final int row, final String button) throws Exception
    {
        final JDialog dialog = dialog();
        // Rows run newest first: row 0 is r3, row 1 is r2 and row 2 is r1.
        SwingUtilities.invokeAndWait(() -> find(dialog, JTable.class, null).setRowSelectionInterval(row, row));
        press(dialog, button, null);
    }

    /** Show Log lists the file's revisions, newest first: number and message. */
    @Test
    void showLogListsTheRevisions() throws Exception
    {
        final SandboxFixture sandbox = threeRevisions();
        sandbox.click("explorer.menu.cm.showLog", "a.txt");
        final JDialog log = dialog();
        final List<List<Object>> rows = rows(log);
        assertEquals(3, rows.size());
        // Column 0 holds the revision number and column 3 the message.
        assertEquals(List.of("3", "Make three"), List.of(rows.get(0).get(0), rows.get(0).get(3)));
        // r1's message is the fixture's "r1".
        assertEquals(List.of("1", "r1"), List.of(rows.get(2).get(0), rows.get(2).get(3)));
        press(log, "Close", null);
    }

    /** Compare to Base Revision shows the modified file beside the revision it was checked out at. */
    @Test
    void compareToBaseShowsTheCheckedOutRevision() throws Exception
    {
        final SandboxFixture sandbox = threeRevisions();
        sandbox.write("a.txt", "mine");
        // Entered again, so the plug-in sees the local change.
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.diffToCheckedOut", "a.txt");
        assertEquals(List.of("mine", "three"), comparison());
    }

    /** Compare to Revision shows the file beside the revision the user picks. */
    @Test
    void compareToRevisionShowsThePickedRevision() throws Exception
    {
        final SandboxFixture sandbox = threeRevisions();
        sandbox.click("explorer.menu.cm.diffToRevision", "a.txt");
        // Row 2 is r1, whose content is the file's own name.
        pick(2, "Compare");
        // The working file is on the left and the picked revision on the right.
        assertEquals(List.of("three", "a.txt"), comparison());
    }

    /** Revert to Revision gives the file the picked revision's content; Cancel changes nothing. */
    @Test
    void revertGivesTheFileThePickedRevision() throws Exception
    {
        final SandboxFixture sandbox = threeRevisions();
        sandbox.click("explorer.menu.cm.revert", "a.txt");
        press(dialog(), "Cancel", null);
        // Lets any work queued by Cancel finish before the content is checked.
        settle();
        assertEquals("three", Files.readString(sandbox.file("a.txt").toPath()));
        sandbox.click("explorer.menu.cm.revert", "a.txt");
        // Row 1 is r2, holding "two".
        pick(1, "Revert");
        settle();
        assertEquals("two", Files.readString(sandbox.file("a.txt").toPath()));
        // The revert changes only the working file, so it now differs from its base, r3.
        assertEquals("Modified", sandbox.status("a.txt"));
    }
}
