package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static com.mathworks.sourcecontrol.SandboxFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.cfbutils.FileSystemNotificationUtils;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * The file operations of the Source Control menu on a Subversion sandbox, each clicked as
 * the user does, with its dialogs answered; the file browser hears of each change.
 */
class FileOperationsTest
{
    @TempDir
    File fDir;

    /** What the file browser was told: "deleted FILE" or "moved FROM TO". */
    private final List<String> fHeard = new CopyOnWriteArrayList<>();

    private final FileSystemNotificationUtils.Listener fListener = new FileSystemNotificationUtils.Listener()
    {
        @Override
        public void deleted(final File file)
        {
            fHeard.add("deleted " + file);
        }

        @Override
        public void moved(final File from, final File to)
        {
            fHeard.add("moved " + from + " " + to);
        }
    };

    @BeforeEach
    void listen()
    {
        FileSystemNotificationUtils.addListener(fListener);
    }

    @AfterEach
    void stopListening()
    {
        // The listener is registered through a static method, so it is removed after each test;
        // otherwise later tests' changes would reach this list.
        FileSystemNotificationUtils.removeListener(fListener);
    }

    /** Delete and Remove takes the file out of source control and off the disk, and tells the browser. */
    @Test
    void removeAndDeleteRemovesAndDeletesTheFile() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt");
        enter(sandbox.fSandbox);
        sandbox.click("explorer.menu.cm.deleteremove", "a.txt");
        settle();
        assertFalse(sandbox.file("a.txt").exists());
        assertEquals(SVNStatusType.STATUS_DELETED, status(sandbox, "a.txt").getNodeStatus());
        // Exactly one notification: b.txt is left alone and is not reported.
        assertEquals(List.of("deleted " + sandbox.file("a.txt")), fHeard);
        assertEquals("Unmodified", sandbox.status("b.txt"));
    }

    /** Rename renames the file through the adapter; Cancel, an empty or an unchanged name do nothing. */
    @Test
    void renameRenamesTheFileKeepingItsHistory() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        enter(sandbox.fSandbox);
        // The first three answers must leave a.txt in place, as each pass opens Rename on a.txt
        // again; only the last renames it.
        for (final String[] answer : new String[][] {{"Cancel", "b.txt"}, {"OK", ""}, {"OK", "a.txt"}, {"OK", "b.txt"}})
        {
            open(sandbox, "explorer.menu.cm.rename", "a.txt");
            final JDialog rename = dialog();
            assertEquals("Rename", rename.getTitle());
            press(rename, answer[0], answer[1]);
            done();
        }
        assertFalse(sandbox.file("a.txt").exists());
        // The copy-from URL ending in /a.txt shows the rename was a Subversion move, so the
        // history is kept.
        assertTrue(status(sandbox, "b.txt").getCopyFromURL().toString().endsWith("/a.txt"));
        // One notification only: Cancel, the empty name and the unchanged name tell the browser
        // nothing.
        assertEquals(List.of("moved " + sandbox.file("a.txt") + " " + sandbox.file("b.txt")), fHeard);
    }

    /**
     * Move into a folder that does not exist shows the error and moves nothing; Browse picks a
     * folder, and the files move into it through the adapter.
     */
    @Test
    void moveMovesTheFilesIntoTheChosenFolder() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt", "b.txt", "sub/c.txt");
        enter(sandbox.fSandbox);
        open(sandbox, "explorer.menu.cm.move", "a.txt", "b.txt");
        // Typed path of a folder that does not exist.
        press(dialog(), "OK", sandbox.file("nowhere").getPath());
        final JDialog error = dialog();
        assertTrue(find(error, JEditorPane.class, null).getText().contains("must be an existing folder"));
        press(error, "OK", null);

        open(sandbox, "explorer.menu.cm.move", "a.txt", "b.txt");
        final JDialog move = dialog();
        // The file chooser holds the event thread until it closes, so the click is queued.
        SwingUtilities.invokeLater(find(move, AbstractButton.class, "LocationBrowseButton")::doClick);
        waitFor(() -> chooser() != null);
        final JFileChooser chooser = chooser();
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
        // Waits on the event thread until the selection is set and approved.
        SwingUtilities.invokeAndWait(() ->
        {
            chooser.setSelectedFile(sandbox.file("sub"));
            chooser.approveSelection();
        });
        final JTextComponent field = find(move, JTextComponent.class, "LocationTextField");
        // The text field is filled after the chooser closes, so it is waited for.
        waitFor(() -> sandbox.file("sub").getPath().equals(field.getText()));
        press(move, "OK", null);
        done();
        for (final String name : new String[] {"a.txt", "b.txt"})
        {
            assertFalse(sandbox.file(name).exists());
            assertTrue(status(sandbox, "sub/" + name).getCopyFromURL().toString().endsWith("/" + name));
        }
        // One notification per moved file.
        assertEquals(2, fHeard.size());
    }

    /** Clicks the menu item later on the event thread, as the dialog it opens holds the thread until closed. */
    private static void open(final SandboxFixture sandbox, final String name, final String... selection)
            throws Exception
    {
        final JMenuItem item = sandbox.item(name, selection);
        assertTrue(item != null && item.isEnabled(), name);
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Waits for the dialog's caller on the event thread to finish, then for the work it queued. */
    private static void done() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
        settle();
    }

    /** The file chooser of a showing window, or null. */
    private static JFileChooser chooser()
    {
        for (final Window window : Window.getWindows())
        {
            // Hidden windows are skipped, as Window.getWindows returns them too.
            final JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class, null) : null;
            if (chooser != null)
            {
                return chooser;
            }
        }
        return null;
    }

    /** The file's status as Subversion itself reports it. */
    private static SVNStatus status(final SandboxFixture sandbox, final String name) throws Exception
    {
        // false asks only the local working copy, not the repository.
        return sandbox.fSvn.getStatusClient().doStatus(sandbox.file(name), false);
    }
}
