/*
 * Exercises each Source Control menu action against a real Subversion sandbox. Every test builds a
 * SandboxFixture, whose repository holds the named files at r1. It then calls enter so the plug-in
 * learns the folder, clicks a menu item and answers any dialog with press. It calls settle before
 * asserting on the status column, the icon or the repository as SVNKit reports it. The plug-in,
 * table and action registry are static in the fixture and shared by all tests, while each test
 * gets its own temporary folder.
 */
package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.matlab.api.explorer.Status;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;

/**
 * The Source Control menu's actions on a Subversion sandbox, each
 * clicked as the user does, with its dialogs answered.
 */
class MenuActionsTest
{
    /**
     * Each test's fresh folder holds the fixture's repo and sandbox, plus any second checkout
     * named "other".
     */
    @TempDir
    File fDir;

    /** Add puts a new file under source control. */
    @Test
    void addPutsTheFileUnderSourceControl() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        sandbox.write("c.txt", "new");
        enter(sandbox.fSandbox);
        // a.txt is already committed at r1, so the menu built for it carries no Add item and item
        // returns null rather than a disabled one.
        assertNull(sandbox.item("explorer.menu.cm.add", "a.txt"));
        sandbox.click("explorer.menu.cm.add", "c.txt");
        settle();
        assertEquals("Added", sandbox.status("c.txt"));
    }

    /**
     * Check out locks the file: the column shows the lock, and the repository holds it; a file locked from
     * another sandbox is refused in the error dialog.
     */
    @Test
    void checkOutLocksTheFile() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        // Locking a.txt from a separate checkout makes the sandbox's own lock request for it fail,
        // while b.txt is still free to lock.
        sandbox.fSvn.getWCClient().doLock(new File[] {new File(sandbox.checkout(new File(fDir, "other")), "a.txt")},
                false, "");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.checkout", "a.txt", "b.txt");
        // The failed lock on a.txt surfaces as the exception dialog; only after OK does the action
        // finish, so settle comes after press.
        final JDialog error = dialog();
        assertEquals("SCExceptionDialog", error.getName());
        assertTrue(find(error, JEditorPane.class, null).getText().contains("a.txt"));
        press(error, "OK", null);
        settle();
        // The status column's icon for b.txt is 32 pixels wide while it is locked; an unlocked
        // file's icon is 16 wide, as the undo test checks.
        assertEquals(32, sandbox.icon("b.txt").getIconWidth());
        assertNotNull(sandbox.fSvn.getStatusClient().doStatus(sandbox.file("b.txt"), false).getLocalLock());
    }

    /** Undo check-out reverts the local changes and releases the locks. */
    @Test
    void undoCheckOutRevertsAndUnlocks() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        sandbox.write("a.txt", "changed");
        sandbox.fSvn.getWCClient().doLock(new File[] {sandbox.file("b.txt")}, false, "");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.uncheckout", "a.txt", "b.txt");
        settle();
        assertEquals("Unmodified", sandbox.status("a.txt"));
        // The fixture writes each file's own name as its content, so a reverted a.txt reads
        // "a.txt" again.
        assertEquals("a.txt", Files.readString(sandbox.file("a.txt").toPath()));
        assertEquals(16, sandbox.icon("b.txt").getIconWidth());
        assertNull(sandbox.fSvn.getStatusClient().doStatus(sandbox.file("b.txt"), false).getLocalLock());
    }

    /** Commit asks for a comment; Cancel commits nothing, OK commits the selection with it. */
    @Test
    void commitCommitsTheSelectionWithTheComment() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        sandbox.write("a.txt", "changed");
        sandbox.write("b.txt", "changed");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.commit", "a.txt");
        press(dialog(), "Cancel", null);
        settle();
        // "r1" is the fixture's first commit message, so HEAD still being r1 proves Cancel
        // committed nothing.
        assertEquals("r1", sandbox.lastMessage());
        sandbox.click("explorer.menu.cm.commit", "a.txt");
        press(dialog(), "OK", "Change a");
        settle();
        assertEquals("Change a", sandbox.lastMessage());
        assertEquals("Unmodified", sandbox.status("a.txt"));
        assertEquals("Modified", sandbox.status("b.txt"));
    }

    /** Commit All commits every change in the sandbox. */
    @Test
    void commitAllCommitsEveryChange() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        sandbox.write("a.txt", "changed");
        // e.txt is only scheduled for addition, never committed, so Commit All must pick up both a
        // modification and an addition.
        sandbox.fSvn.getWCClient().doAdd(sandbox.write("e.txt", "new"), false, false, false, SVNDepth.EMPTY, false, false);
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.commitall");
        press(dialog(), "OK", "All");
        settle();
        assertEquals("All", sandbox.lastMessage());
        assertEquals("Unmodified", sandbox.status("a.txt"));
        assertEquals("Unmodified", sandbox.status("e.txt"));
    }

    /** Remove schedules the file for deletion and keeps it on disk. */
    @Test
    void removeMarksTheFileDeleted() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.remove", "a.txt");
        settle();
        assertEquals("Deleted", sandbox.status("a.txt"));
        assertTrue(sandbox.file("a.txt").exists());
    }

    /** Deleting a file under source control asks first: No keeps it, Yes deletes it. */
    @Test
    void deleteAsksBeforeDeletingAControlledFile() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        enter(sandbox.fSandbox);
        for (final String answer : new String[] {"No", "Yes"})
        {
            // The delete action blocks until its confirmation dialog is answered, so it runs on
            // another thread while this thread presses the answer.
            final CompletableFuture<Status> deleted = CompletableFuture.supplyAsync(() -> SandboxFixture.sRegistry
                    .getAction(CoreActionID.PERMANENT_DELETE).getCode().get(SelectionMode.EXPLICIT_MULTIPLE_SELECTION)
                    .run(sandbox.input("a.txt")));
            press(dialog(), answer, null);
            assertEquals(Status.COMPLETED, deleted.get(10, TimeUnit.SECONDS));
            // After "No" the file must still exist; after "Yes" it must be gone.
            assertEquals(answer.equals("No"), sandbox.file("a.txt").exists());
        }
    }

    /** An out-of-date commit fails in the adapter; the error dialog says why. */
    @Test
    void adapterErrorShowsTheErrorDialog() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        // A second checkout commits r2 "Theirs", leaving the sandbox at r1, so its own commit of
        // a.txt is out of date.
        final File other = sandbox.checkout(new File(fDir, "other"));
        Files.writeString(new File(other, "a.txt").toPath(), "theirs");
        sandbox.fSvn.getCommitClient().doCommit(new File[] {other}, false, "Theirs", null, null, false, false,
                SVNDepth.INFINITY);
        sandbox.write("a.txt", "mine");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.commit", "a.txt");
        press(dialog(), "OK", "Mine");
        final JDialog error = dialog();
        assertEquals("SCExceptionDialog", error.getName());
        assertTrue(find(error, JEditorPane.class, null).getText().contains("out of date"));
        press(error, "OK", null);
        settle();
        // HEAD still carries "Theirs", so the failed commit added no revision.
        assertEquals("Theirs", sandbox.lastMessage());
        // The local edit "mine" survives the failure, so the file is not shown as unmodified.
        assertFalse("Unmodified".equals(sandbox.status("a.txt")));
    }
}
