package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static com.mathworks.sourcecontrol.SandboxFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.sourcecontrol.commitfiles.CommitWindow;
import com.mathworks.sourcecontrol.commitfiles.ModifiedFilesCommunicator;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.matlab.cefclient_java.webwindowJNI;

import host.launcher.CurrentDirectoryLauncher;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "View and commit" from the launcher's context menu opens the commit window; the test
 * plays its web page, which talks to Java over the message channel.
 */
class CommitWindowTest
{
    private static final String CHANNEL = ModifiedFilesCommunicator.SOURCE_CONTROL_CHANNEL;
    /** What Java has published to the page, in order. */
    private static final List<Map<String, Object>> sPage = new CopyOnWriteArrayList<>();

    /**
     * One subscriber for the whole class; sPage spans tests, and open() clears it before each page
     * start.
     */
    static
    {
        MessageServiceFactory.getClientMessageService().subscribe(CHANNEL,
                message -> sPage.add((Map<String, Object>) message.getData()));
    }

    @TempDir
    File fDir;

    private SandboxFixture fSandbox;
    private CurrentDirectoryLauncher fLauncher;

    /**
     * The commit window is closed only if a test left it open. The launcher frame is disposed on
     * the Swing thread.
     */
    @AfterEach
    void closeWindows() throws Exception
    {
        if (CommitWindow.getInstance().isWindowOpen())
        {
            CommitWindow.getInstance().close();
        }
        SwingUtilities.invokeAndWait(() -> fLauncher.getFrame().dispose());
    }

    /**
     * The window opens on the page; the page's start gets icons, tooltips, the changed files
     * with the sandbox root, the selection and the initial message; a cache change sends the list
     * again.
     */
    @Test
    void viewAndCommitShowsTheChangesToThePage() throws Exception
    {
        open();
        final webwindowJNI window = webwindowJNI.getOpenWindows().get(0);
        assertTrue(window.getUrl().endsWith("/CommitFilesDialog.html?disableSelection=false"), window.getUrl());
        assertEquals(CFBSCResources.getString("viewModifiedFiles.dialog.title"), window.getTitle());
        // The page start must produce exactly these five messages, in this order.
        assertEquals(List.of("StatusIcons", "StatusTooltips", "ModifiedFiles", "SelectedFiles", "InitialCommitMessage"),
                sPage.stream().map(message -> message.get("type")).toList());
        // The first icon in the first message is sent as a PNG data URL.
        assertTrue(((List<Map<?, String>>) sPage.get(0).get("data")).get(0).values().iterator().next()
                .startsWith("data:image/png;base64,"));
        // c.txt is unchanged at this point, so only a.txt and b.txt are listed.
        assertEquals(Map.of("a.txt", "Modified", "b.txt", "Modified"), files());
        assertEquals(fSandbox.fSandbox.getPath(), sPage.get(2).get("sandboxRoot"));
        // a.txt is the selection because open() selects row 0 before "View and commit".
        assertEquals(List.of("a.txt"), sPage.get(3).get("data"));
        assertEquals("", sPage.get(4).get("data"));

        fSandbox.write("c.txt", "changed");
        // A cache refresh should publish the list again; files() reads the newest list.
        SCAdapterConnectionManager.getInstance().getStatusCache().refresh();
        assertEquals(Map.of("a.txt", "Modified", "b.txt", "Modified", "c.txt", "Modified"), files());
    }

    /** The page's commit commits the chosen files with the comment, and the window closes. */
    @Test
    void commitCommitsTheChosenFilesAndCloses() throws Exception
    {
        open();
        // The page sends its files as an array, so the test does too.
        send("CommitFiles", Map.of("comment", "Fix a", "files", new Object[] {"a.txt"}));
        // The window closing shows the commit was handled; settle lets the status catch up before
        // it is read.
        waitFor(() -> webwindowJNI.getOpenWindows().isEmpty());
        settle();
        assertEquals("Fix a", fSandbox.lastMessage());
        assertEquals("Unmodified", fSandbox.status("a.txt"));
        assertEquals("Modified", fSandbox.status("b.txt"));
    }

    /** The page's revert discards the file's changes; the window stays with the new list. */
    @Test
    void revertDiscardsTheChanges() throws Exception
    {
        open();
        send("RevertFiles", new Object[] {"b.txt"});
        settle();
        // Reverting restores the committed content, which for b.txt is its own name.
        assertEquals("b.txt", Files.readString(fSandbox.file("b.txt").toPath()));
        assertEquals(Map.of("a.txt", "Modified"), files());
        // Unlike commit, revert leaves the window open.
        assertEquals(1, webwindowJNI.getOpenWindows().size());
    }

    /** The page's compare shows the file beside its current revision. */
    @Test
    void compareShowsTheFileBesideItsRevision() throws Exception
    {
        open();
        send("CompareFiles", new Object[] {"a.txt"});
        waitFor(() -> comparison() != null);
        assertTrue(comparison().getTitle().contains("a.txt"), comparison().getTitle());
        // The comparison frame is disposed on the Swing thread so it does not stay showing into
        // later tests.
        SwingUtilities.invokeAndWait(() -> comparison().dispose());
    }

    /**
     * A request for another sandbox gets the wrong-sandbox reply and does nothing; Cancel
     * closes the window.
     */
    @Test
    void otherSandboxIsRefusedAndCancelCloses() throws Exception
    {
        open();
        // Clearing first leaves only the reply to this request in sPage.
        sPage.clear();
        MessageServiceFactory.getClientMessageService().publish(CHANNEL,
                Map.of("type", "RevertFiles", "sandboxRoot", fDir.getPath(), "data", new Object[] {"b.txt"}));
        settle();
        // The reply carries only its type, and b.txt keeps its change.
        assertEquals(List.of(Map.of("type", "WrongSandboxError")), sPage);
        assertEquals("changed", Files.readString(fSandbox.file("b.txt").toPath()));

        MessageServiceFactory.getClientMessageService().publish(CHANNEL, Map.of("type", "Cancel"));
        waitFor(() -> webwindowJNI.getOpenWindows().isEmpty());
    }

    /** Cancel closes the window even after source control was turned off, leaving no cache. */
    @Test
    void cancelClosesTheWindowWithSourceControlOff() throws Exception
    {
        open();
        // Source control is off before Cancel arrives, so Cancel must work with no status cache.
        SCAdapterConnectionManager.getInstance().disableSourceControl();
        MessageServiceFactory.getClientMessageService().publish(CHANNEL, Map.of("type", "Cancel"));
        waitFor(() -> webwindowJNI.getOpenWindows().isEmpty());
    }

    /**
     * A sandbox with a.txt and b.txt changed, shown in the launcher; "View and commit" on a.txt,
     * then the page starts.
     */
    private void open() throws Exception
    {
        // c.txt starts unchanged, so later tests can change it and see the list grow.
        fSandbox = new SandboxFixture(fDir, "a.txt", "b.txt", "c.txt");
        fSandbox.write("a.txt", "changed");
        fSandbox.write("b.txt", "changed");
        SwingUtilities.invokeAndWait(() -> fLauncher = CurrentDirectoryLauncher.start(fSandbox.fSandbox, false));
        settle();
        SwingUtilities.invokeAndWait(() ->
        {
            // Row 0 must be a.txt for the selection check in the first test.
            fLauncher.getTable().setRowSelectionInterval(0, 0);
            item(item(fLauncher.createContextMenu().getComponents(), "action.scc"), "viewandcommit.action").doClick();
        });
        // The list is cleared only after the window opens, so sPage then holds just the replies to
        // this page start.
        waitFor(() -> webwindowJNI.getOpenWindows().size() == 1);
        sPage.clear();
        MessageServiceFactory.getClientMessageService().publish(CHANNEL, Map.of("type", "StartCommitFiles"));
    }

    /** The page's request of this type, for the sandbox its newest file list came from. */
    private static void send(final String type, final Object data)
    {
        // The sandboxRoot is copied from the newest list, so the request matches the sandbox the
        // window is showing.
        MessageServiceFactory.getClientMessageService().publish(CHANNEL,
                Map.of("type", type, "sandboxRoot", latestList().get("sandboxRoot"), "data", data));
    }

    /** The newest file list the page has, as name to status. */
    private static Map<String, String> files()
    {
        // toMap throws if a file name appears twice in one list.
        return ((List<Map<String, Object>>) latestList().get("data")).stream()
                .collect(Collectors.toMap(file -> (String) file.get("fileName"), file -> (String) file.get("status")));
    }

    private static Map<String, Object> latestList()
    {
        return sPage.stream().filter(message -> "ModifiedFiles".equals(message.get("type")))
                .reduce((first, second) -> second).orElseThrow();
    }

    private static JMenuItem item(final Component[] components, final String name)
    {
        for (final Component component : components)
        {
            if (name.equals(component.getName()))
            {
                return (JMenuItem) component;
            }
        }
        // Failing the test here names the missing item.
        throw new AssertionError("no item " + name);
    }

    private static JMenuItem item(final JMenuItem menu, final String name)
    {
        // The item must be a JMenu; anything else throws ClassCastException.
        return item(((JMenu) menu).getMenuComponents(), name);
    }

    private static Frame comparison()
    {
        for (final Frame frame : Frame.getFrames())
        {
            // Frame.getFrames also returns frames that are disposed or hidden, so only a showing
            // one counts.
            if ("ComparisonWindow".equals(frame.getName()) && frame.isShowing())
            {
                return frame;
            }
        }
        return null;
    }
}
