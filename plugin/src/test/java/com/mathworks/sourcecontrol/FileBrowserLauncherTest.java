package com.mathworks.sourcecontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import host.launcher.CurrentDirectoryLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * The file-browser jobs as the host launcher drives them: the plug-in is loaded by name into a
 * "Current Directory" window on a folder, a plain one or a Subversion sandbox made with SVNKit.
 */
class FileBrowserLauncherTest
{
    @TempDir
    Path fFolder;

    private CurrentDirectoryLauncher fLauncher;

    @AfterEach
    void closeWindow() throws Exception
    {
        // Every test calls start first, so fLauncher is set here; the frame is disposed on the
        // event thread like all other Swing access in this class.
        onEdt(() -> { fLauncher.getFrame().dispose(); return null; });
    }

    /**
     * Attached to the file browser, the plug-in gives the status column its tooltips and shows
     * its busy bar in the browser while the CM layer is busy, until a while after it is free.
     */
    @Test
    void attachingGivesTooltipsAndTheBusyBar() throws Exception
    {
        Files.writeString(sandbox().toPath().resolve("a.txt"), "a");
        start(sandbox());
        // The plug-in checks the sandbox after start returns, so the status column is waited for
        // rather than asserted at once.
        waitFor(() -> fLauncher.getTable().getColumnCount() == 2);
        // Column 1 is the status column the plug-in adds; its first row is hovered.
        final Rectangle cell = onEdt(() -> fLauncher.getTable().getCellRect(0, 1, true));
        final MouseEvent hover = new MouseEvent(fLauncher.getTable(), MouseEvent.MOUSE_MOVED, 0, 0,
                cell.x + 1, cell.y + 1, 0, false);
        // a.txt is written but never added, so its tooltip reports it as not under source control.
        assertTrue(onEdt(() -> fLauncher.getTable().getToolTipText(hover)).contains(LocalStatus.NOT_UNDER_CM.toString()));

        final CMMonitor monitor = SCAdapterConnectionManager.getInstance().getApplicationInteractor().getCMMonitor();
        monitor.sendCMBusyEvent("Adding");
        // The busy bar is found by its component name anywhere under the frame.
        waitFor(() -> !all(fLauncher.getFrame(), "SCMessageBar").isEmpty());
        monitor.sendCMFreeEvent();
        // The bar stays up a while after the free event, so its removal is waited for, up to the
        // 10 seconds of waitFor.
        waitFor(() -> all(fLauncher.getFrame(), "SCMessageBar").isEmpty());
    }

    /**
     * With source control off, a sandbox shows no status column; turning it on in the
     * Preferences dialog checks the folder that is current by then, and turning it off hides the
     * column at once.
     */
    @Test
    void preferencesTurnSourceControlOnAndOff() throws Exception
    {
        start(fFolder.toFile());
        // Source control is turned off before the sandbox is opened, so the sandbox is never shown
        // with a status column.
        choosePreference("None");
        final File sandbox = sandbox();
        onEdt(() -> { fLauncher.openFolder(sandbox); return null; });
        // Asserted without waiting, as nothing with source control off adds the column.
        assertEquals(1, (int) onEdt(() -> fLauncher.getTable().getColumnCount()));

        choosePreference(CFBSCResources.getString("pref.mathworks.sourcecontrol"));
        // Turning source control on checks the sandbox opened above, which takes a while.
        waitFor(() -> fLauncher.getTable().getColumnCount() == 2);
        assertEquals("SVN", onEdt(() -> fLauncher.getTable().getColumnName(1)));
        choosePreference("None");
        // Turning it off must hide the column at once, so this is asserted without waiting.
        assertEquals(1, (int) onEdt(() -> fLauncher.getTable().getColumnCount()));
        // Leaves source control on for the other tests.
        choosePreference(CFBSCResources.getString("pref.mathworks.sourcecontrol"));
    }

    /**
     * Outside a sandbox the white-space menu offers only "Retrieve", and a selection gets no
     * source control menu at all.
     */
    @Test
    void outsideASandboxOnlyRetrieveIsOffered() throws Exception
    {
        Files.writeString(fFolder.resolve("a.txt"), "a");
        start(fFolder.toFile());
        final List<Component> items = onEdt(() -> all(sourceControlMenu().getPopupMenu(), null));
        // Item names are resource keys; only the "Retrieve" item is in the menu.
        assertEquals(List.of("retrieve.repo.action"), items.stream().map(Component::getName).toList());

        onEdt(() -> { fLauncher.getTable().setRowSelectionInterval(0, 0); return null; });
        assertNull(sourceControlMenu());
    }

    /**
     * Outside source control, Delete deletes the selection without asking.
     */
    @Test
    void deleteOutsideSourceControlDeletesWithoutAsking() throws Exception
    {
        final Path file = Files.writeString(fFolder.resolve("a.txt"), "a");
        start(fFolder.toFile());
        onEdt(() ->
        {
            fLauncher.getTable().setRowSelectionInterval(0, 0);
            ((AbstractButton) all(fLauncher.createContextMenu(), "Delete").get(0)).doClick();
            return null;
        });
        assertFalse(Files.exists(file));
        assertEquals(0, (int) onEdt(() -> fLauncher.getTable().getRowCount()));
    }

    private void start(final File folder) throws Exception
    {
        fLauncher = onEdt(() -> CurrentDirectoryLauncher.start(folder, false));
    }

    /** An empty sandbox, checked out with SVNKit from a new repository in the test's folder. */
    private File sandbox() throws Exception
    {
        final File sandbox = fFolder.resolve("sandbox").toFile();
        // fFolder is new for each test, so the repository and checkout are made once per test;
        // later calls return the same sandbox.
        if (!sandbox.exists())
        {
            // Registers SVNKit's access to file: repositories, which the local repository and the
            // checkout use.
            FSRepositoryFactory.setup();
            final SVNURL url = SVNRepositoryFactory.createLocalRepository(fFolder.resolve("repo").toFile(), true, false);
            SVNClientManager.newInstance().getUpdateClient().doCheckout(url, sandbox, SVNRevision.HEAD,
                    SVNRevision.HEAD, SVNDepth.INFINITY, false);
        }
        return sandbox;
    }

    /**
     * Opens Preferences as the user does, picks the radio button with that name or text, and
     * presses OK.
     */
    private void choosePreference(final String choice) throws Exception
    {
        // Queued rather than run through onEdt, so the test thread does not wait on
        // showPreferences while the dialog is open.
        SwingUtilities.invokeLater(fLauncher::showPreferences);
        waitFor(() -> dialog() != null);
        onEdt(() ->
        {
            for (final Component button : all(dialog(), null))
            {
                // Clicks in component order every button whose name or text is the choice, and the
                // OK button.
                if (button instanceof AbstractButton && (choice.equals(button.getName())
                        || choice.equals(((AbstractButton) button).getText()) || "OK".equals(((AbstractButton) button).getText())))
                {
                    ((AbstractButton) button).doClick();
                }
            }
            return null;
        });
        // Waits until the dialog is closed, so the next step sees the chosen setting.
        waitFor(() -> dialog() == null);
    }

    private static Dialog dialog()
    {
        for (final Window window : Window.getWindows())
        {
            // Window.getWindows also returns hidden and disposed windows, so only a showing
            // Preferences dialog counts.
            if (window instanceof Dialog && window.isShowing() && "Preferences".equals(((Dialog) window).getTitle()))
            {
                return (Dialog) window;
            }
        }
        return null;
    }

    private JMenu sourceControlMenu()
    {
        final List<Component> menus = all(fLauncher.createContextMenu(), "action.scc");
        // Null when the context menu has no source control menu, as for a selection outside a
        // sandbox.
        return menus.isEmpty() ? null : (JMenu) menus.get(0);
    }

    /**
     * The components under root with that name (any name when null), in order; a menu's items
     * count as the menu's children.
     */
    private static List<Component> all(final Container root, final String name)
    {
        final List<Component> found = new ArrayList<>();
        // A JMenu's items live in its popup, not among its components, so they are taken from
        // getMenuComponents.
        final Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (final Component child : children)
        {
            // With no name, only buttons and menu items are collected, not labels or panels.
            if (name == null ? child instanceof JMenuItem || child instanceof AbstractButton : name.equals(child.getName()))
            {
                found.add(child);
            }
            // Popup menus nested further down are not searched.
            if (child instanceof Container && !(child instanceof JPopupMenu))
            {
                found.addAll(all((Container) child, name));
            }
        }
        return found;
    }

    private static <T> T onEdt(final Callable<T> callable) throws Exception
    {
        final FutureTask<T> task = new FutureTask<>(callable);
        SwingUtilities.invokeLater(task);
        // A blocked event thread fails the test after 10 seconds instead of hanging it.
        return task.get(10, TimeUnit.SECONDS);
    }

    private static void waitFor(final BooleanSupplier condition) throws Exception
    {
        final long end = System.currentTimeMillis() + 10_000;
        // The condition reads Swing state, so it is run on the event thread, every 50 ms for up to
        // 10 seconds.
        while (!onEdt(condition::getAsBoolean))
        {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
