package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.sourcecontrol.jscommunication.JavaScriptCommunicator;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import host.launcher.CurrentDirectoryLauncher;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher in its web mode loads the web file browser's provider and runs the
 * connector start; the test plays the web file browser's client side of the messages.
 */
class WebFileBrowserTest
{
    private static final String CHANNEL = JavaScriptCommunicator.CHANNEL_PREFIX;
    /** What Java has published to the client, in order. */
    private static final List<Map<String, Object>> sClient = new CopyOnWriteArrayList<>();

    /**
     * This subscribes once for the class, so every test's messages collect in sClient. Tests clear
     * it before counting.
     */
    static
    {
        // Each message's data is taken to be a map.
        MessageServiceFactory.getClientMessageService().subscribe(CHANNEL + "main",
                message -> sClient.add((Map<String, Object>) message.getData()));
    }

    @TempDir
    File fDir;

    private CurrentDirectoryLauncher fLauncher;

    @AfterEach
    void closeWindow() throws Exception
    {
        // Every test must call start first; otherwise fLauncher is null here.
        SwingUtilities.invokeAndWait(() -> fLauncher.getFrame().dispose());
    }

    /**
     * The context menu shows the web provider's groups, for white space and for a selection,
     * and its actions work: Add puts the new file under source control.
     */
    @Test
    void webProviderGroupsShowInTheContextMenu() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        sandbox.write("b.txt", "new");
        start(sandbox.fSandbox);
        // "Clean Up" is the SVN adapter's custom action name, not a resource key. These are the
        // items for white space.
        final List<String> background = List.of(text("retrieve.repo.action"), text("information.action"),
                text("viewandcommit.action"), "Clean Up", text("explorer.menu.cm.updateall"), text("explorer.menu.cm.refresh"));
        // With no selection, the submenu holds this one group only.
        assertEquals(List.of(background), groups());

        // Row 1 must be the unversioned b.txt, since Add is offered for it and then applies to it.
        SwingUtilities.invokeAndWait(() -> fLauncher.getTable().setRowSelectionInterval(1, 1));
        final List<List<String>> groups = groups();
        assertEquals(background, groups.get(0));
        assertEquals(text("explorer.menu.cm.add"), groups.get(1).get(0));
        // The click queues the add; settle waits for it before the status is read.
        SwingUtilities.invokeAndWait(() -> item(text("explorer.menu.cm.add")).doClick());
        settle();
        assertEquals("Added", sandbox.status("b.txt"));
    }

    /**
     * A client's start gets the status icons and tooltips and the statuses of the sandbox on
     * screen; each sandbox entered, and each cache update, publishes the statuses of its files, once
     * also after the client reloads.
     */
    @Test
    void connectorStartPublishesStatusesToTheClient() throws Exception
    {
        // The two sandboxes are separate folders, so neither one's files show in the other's
        // statuses.
        final SandboxFixture sandbox = new SandboxFixture(new File(fDir, "one"), "a.txt");
        final SandboxFixture other = new SandboxFixture(new File(fDir, "two"), "b.txt");
        sandbox.write("a.txt", "changed");
        start(sandbox.fSandbox);
        // This drops what the launcher's start and earlier tests published, so only the answer to
        // this start is counted.
        sClient.clear();
        MessageServiceFactory.getClientMessageService().publish(CHANNEL + "start", Map.of());
        // Only the first three messages are checked in order; later updates may follow them.
        assertEquals(List.of("StatusIcons", "StatusTooltips", "StatusCache"),
                sClient.stream().limit(3).map(message -> message.get("type")).toList());
        // sClient.get(1) is the tooltips message. Its data is a list of one-entry maps from status
        // name to display text.
        assertEquals(List.of(Map.of("MODIFIED", "Modified")),
                ((List<?>) sClient.get(1).get("data")).stream().filter(tip -> ((Map<?, ?>) tip).containsKey("MODIFIED")).toList());
        // The column is the adapter's short system name.
        assertEquals("SVN", sClient.get(2).get("column"));
        // files drops the sandbox root, leaving only a.txt.
        assertEquals(List.of(Map.of("fileName", sandbox.file("a.txt").getPath(), "status", "MODIFIED")), files(sandbox));

        SwingUtilities.invokeAndWait(() -> fLauncher.openFolder(other.fSandbox));
        settle();
        assertEquals(List.of(Map.of("fileName", other.file("b.txt").getPath(), "status", "UNMODIFIED")), files(other));
        other.write("b.txt", "changed");
        // The refresh makes the cache publish again. files reads only the last message.
        SCAdapterConnectionManager.getInstance().getStatusCache().refresh();
        assertEquals(List.of(Map.of("fileName", other.file("b.txt").getPath(), "status", "MODIFIED")), files(other));

        // A client's reload (a stop, then a start) leaves one listener on the cache on screen.
        MessageServiceFactory.getClientMessageService().publish(CHANNEL + "stop", Map.of());
        MessageServiceFactory.getClientMessageService().publish(CHANNEL + "start", Map.of());
        sClient.clear();
        SCAdapterConnectionManager.getInstance().getStatusCache().refresh();
        // Exactly one StatusCache message is expected. A second listener left over from before the
        // reload would add another.
        assertEquals(List.of("StatusCache"), sClient.stream().map(message -> message.get("type")).toList());
    }

    /** The files of the last statuses published, but the sandbox's root. */
    private static List<?> files(final SandboxFixture sandbox)
    {
        // This throws if nothing was published, and fails if the last message is not a status
        // update.
        final Map<String, Object> update = sClient.get(sClient.size() - 1);
        assertEquals("StatusCache", update.get("type"));
        return ((List<?>) update.get("data")).stream().filter(file -> !((Map<?, ?>) file).get("fileName")
                .equals(sandbox.fSandbox.getPath())).toList();
    }

    private void start(final File folder) throws Exception
    {
        // The launcher is built on the event thread. settle lets its start and first statuses
        // finish.
        SwingUtilities.invokeAndWait(() -> fLauncher = CurrentDirectoryLauncher.start(folder, true));
        settle();
    }

    private static String text(final String key)
    {
        return CFBSCResources.getString(key, "SVN");
    }

    /** The source control submenu of the context menu for the table's selection. */
    private JMenu menu()
    {
        // The first JMenu in the popup is taken to be the source control submenu. The menu is
        // built for the current table selection.
        final JPopupMenu popup = fLauncher.createContextMenu();
        for (final Component component : popup.getComponents())
        {
            if (component instanceof JMenu)
            {
                return (JMenu) component;
            }
        }
        throw new AssertionError("no source control menu");
    }

    /** The texts of the submenu's items, in groups between separators. */
    private List<List<String>> groups() throws Exception
    {
        final List<List<String>> groups = new ArrayList<>();
        SwingUtilities.invokeAndWait(() ->
        {
            // The first group opens before the loop. Every component that is not an item (a
            // separator) opens the next group, so adjacent separators give an empty group.
            groups.add(new ArrayList<>());
            for (final Component component : menu().getMenuComponents())
            {
                if (component instanceof JMenuItem)
                {
                    groups.get(groups.size() - 1).add(((JMenuItem) component).getText());
                }
                else
                {
                    groups.add(new ArrayList<>());
                }
            }
        });
        return groups;
    }

    private JMenuItem item(final String text)
    {
        for (final Component component : menu().getMenuComponents())
        {
            // The first item with exactly this text wins, so the texts must be unique.
            if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText()))
            {
                return (JMenuItem) component;
            }
        }
        throw new AssertionError("no item " + text);
    }
}
