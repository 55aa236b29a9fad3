package com.mathworks.sourcecontrol;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Plays the file browser host for the job tests: one table, configuration and action registry
 * for the whole run, handed to the plug-in once, as the host does. Each fixture makes a
 * repository with SVNKit, commits the named files to it and checks out a sandbox.
 */
final class SandboxFixture
{
    /**
     * Shared by every test in the run. The plug-in gets its configuration only once, in the static
     * block below, so the tests must not make their own.
     */
    static final SourceControlManagerPluginImpl sPlugin = new SourceControlManagerPluginImpl();
    static final GroupingTableConfiguration<FileSystemEntry> sConfiguration = new GroupingTableConfiguration<>();
    static final FileTable sTable = new FileTable();
    static final ActionRegistry.Store sRegistry = new ActionRegistry.Store();
    /** The components the plug-in has injected under the file list and not yet removed. */
    static final Collection<JComponent> sInjected = new CopyOnWriteArraySet<>();

    static
    {
        // Lets SVNKit open file: URLs. It has to run before any fixture creates or checks out a
        // local repository.
        FSRepositoryFactory.setup();
        // The status column is in the configuration before the plug-in receives it.
        sConfiguration.addColumn(sPlugin.getStatusColumn());
        sPlugin.setConfiguration(sConfiguration, sTable, new ComponentInjector()
        {
            @Override
            public void injectComponent(final JComponent component)
            {
                // A concurrent set, because components may be injected on the event thread while
                // the test thread reads the set. Injecting the same component twice keeps it once.
                sInjected.add(component);
            }

            @Override
            public void removeComponent(final JComponent component)
            {
                sInjected.remove(component);
            }
        });
        new SCAdapterActionProvider().configureActions(sRegistry);
    }

    final SVNURL fUrl;
    final File fSandbox;
    final SVNClientManager fSvn = SVNClientManager.newInstance();

    SandboxFixture(final File dir, final String... files) throws Exception
    {
        fUrl = SVNRepositoryFactory.createLocalRepository(new File(dir, "repo"), true, false);
        // The empty checkout comes first, so the files written next land in a working copy.
        fSandbox = checkout(new File(dir, "sandbox"));
        final List<File> added = new ArrayList<>();
        for (final String name : files)
        {
            // Each file's content is its own name, so "a.txt" holds "a.txt" at r1. RevisionsTest
            // relies on this.
            added.add(write(name, name));
        }
        // Names with folders, such as sub/a.txt, have unversioned parents. The add is set up so
        // those parents are added along with the file.
        fSvn.getWCClient().doAdd(added.toArray(new File[0]), false, false, true, SVNDepth.EMPTY, false, false, true);
        // This commit is always r1, with the message "r1".
        fSvn.getCommitClient().doCommit(new File[] {fSandbox}, false, "r1", null, null, false, false, SVNDepth.INFINITY);
    }

    File checkout(final File folder) throws Exception
    {
        fSvn.getUpdateClient().doCheckout(fUrl, folder, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
        // The canonical path resolves symlinked or relative parts, so the sandbox compares equal
        // to paths the plug-in reports.
        return folder.getCanonicalFile();
    }

    File file(final String name)
    {
        return new File(fSandbox, name);
    }

    File write(final String name, final String content) throws Exception
    {
        // Creates the folders of nested names such as sub/a/x.txt. The result is ignored when they
        // already exist.
        file(name).getParentFile().mkdirs();
        return Files.writeString(file(name).toPath(), content).toFile();
    }

    /** The message of the repository's newest revision. */
    String lastMessage() throws Exception
    {
        final String[] message = new String[1];
        // HEAD to HEAD with a limit of 1 yields only the newest entry. The array lets the lambda
        // hand the message back.
        fSvn.getLogClient().doLog(fUrl, null, SVNRevision.HEAD, SVNRevision.HEAD, SVNRevision.HEAD, false, false, 1,
                entry -> message[0] = entry.getMessage());
        return message[0];
    }

    /** Tells the plug-in the file browser now shows the folder, and waits for it to catch up. */
    static void enter(final File folder) throws Exception
    {
        sPlugin.checkForSourceControl(folder);
        settle();
    }

    /** Waits for the manager's queued work, and the work that queues, and the Swing events it posts. */
    static void settle() throws Exception
    {
        // Two rounds: the first waits for the work already queued, the second for work that the
        // first round queued. This relies on the executor running its tasks in submission order.
        for (int i = 0; i < 2; i++)
        {
            // Throws if the queue has not drained within 20 seconds.
            SCAdapterConnectionManager.getInstance().getExecutorService().submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
        // Flushes the Swing events that the queued work posted.
        SwingUtilities.invokeAndWait(() -> { });
    }

    FileSystemEntry entry(final String name)
    {
        final File file = file(name);
        return new FileSystemEntry()
        {
            @Override
            public FileLocation getLocation()
            {
                return new FileLocation(file.getPath());
            }

            @Override
            public String getName()
            {
                return file.getName();
            }

            @Override
            public boolean isFolder()
            {
                return file.isDirectory();
            }

            @Override
            public boolean isReal()
            {
                return true;
            }
        };
    }

    static GroupingTableColumn<FileSystemEntry> column()
    {
        return sConfiguration.getColumnByKey(SCStatusColumn.KEY);
    }

    /** The status the column groups the file under, e.g. "Modified". */
    String status(final String name)
    {
        // The group name comes from the column's first grouping mode.
        return column().getGroupingModes().get(0).getGroup(entry(name));
    }

    Icon icon(final String name)
    {
        return (Icon) column().getValue(entry(name));
    }

    ActionInput input(final String... selection)
    {
        final List<FileSystemEntry> entries = new ArrayList<>();
        for (final String name : selection)
        {
            entries.add(entry(name));
        }
        return new ActionInput()
        {
            @Override
            public Component getComponent()
            {
                return sTable;
            }

            @Override
            public List<FileSystemEntry> getSelection()
            {
                return entries;
            }
        };
    }

    /** The item of the Source Control menu for the selection (none: the white-space menu), or null. */
    JMenuItem item(final String name, final String... selection) throws Exception
    {
        // An empty selection means the white-space menu, which does not depend on a selection.
        final String menu = selection.length == 0 ? "scmMenuWhiteSpace" : "scmMenuSelection";
        final SelectionMode mode = selection.length == 0
                ? SelectionMode.NOT_SELECTION_SENSITIVE : SelectionMode.EXPLICIT_MULTIPLE_SELECTION;
        final JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() ->
        {
            // The menu is built fresh for this input on every call, on the event thread.
            final JMenu built = (JMenu) sRegistry.getDefinedActions().get(menu).getMenuComponentProviders()
                    .get(mode).getComponent(input(selection));
            for (final Component component : built.getMenuComponents())
            {
                // If names repeat, the last match wins.
                if (name.equals(component.getName()))
                {
                    item[0] = (JMenuItem) component;
                }
            }
        });
        return item[0];
    }

    /** Clicks the enabled item of the Source Control menu. */
    void click(final String name, final String... selection) throws Exception
    {
        final JMenuItem item = item(name, selection);
        assertNotNull(item, name);
        assertTrue(item.isEnabled(), name);
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * The showing dialog, waiting for one to show and for the events its showing posts: an option
     * pane clears its answer when it is shown, so a click before then would be lost.
     */
    static JDialog dialog() throws Exception
    {
        waitFor(() -> showingDialog() != null);
        final JDialog dialog = showingDialog();
        // Entering and leaving the tree lock waits until the showing thread lets go of it, so its
        // events are already queued when the empty invokeAndWait below runs behind them.
        synchronized (dialog.getTreeLock())
        {
            // Showing posts those events while it holds the tree lock.
        }
        SwingUtilities.invokeAndWait(() -> { });
        return dialog;
    }

    private static JDialog showingDialog()
    {
        for (final Window window : Window.getWindows())
        {
            // If several dialogs are showing, the first in Window.getWindows order is returned.
            if (window instanceof JDialog && window.isShowing())
            {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** Types the text (if any) into the dialog's text field, presses its button, and waits for it to close. */
    static void press(final JDialog dialog, final String button, final String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            if (text != null)
            {
                // Only the first text component in the dialog is filled.
                find(dialog, JTextComponent.class, null).setText(text);
            }
            find(dialog, AbstractButton.class, button).doClick();
        });
        // Fails with "timed out" if the dialog is still showing after about 10 seconds.
        waitFor(() -> !dialog.isShowing());
    }

    /** The first component of the type inside the container whose text or name is key (null: any). */
    static <T extends Component> T find(final Container container, final Class<T> type, final String key)
    {
        for (final Component component : container.getComponents())
        {
            // A null key matches any component of the type. Buttons also match on their text. The
            // search is depth-first, and a component is checked before its children.
            if (type.isInstance(component) && (key == null || key.equals(component.getName())
                    || component instanceof AbstractButton && key.equals(((AbstractButton) component).getText())))
            {
                return type.cast(component);
            }
            if (component instanceof Container)
            {
                final T found = find((Container) component, type, key);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the comparison window's two files, left then right, waiting for it to show; closes it. */
    static List<String> comparison() throws Exception
    {
        waitFor(() -> comparisonWindow() != null);
        final Window window = comparisonWindow();
        final List<String> texts = new ArrayList<>();
        SwingUtilities.invokeAndWait(() ->
        {
            collectTexts(window, texts);
            // Disposed so that a later comparison() cannot find this window again.
            window.dispose();
        });
        return texts;
    }

    private static Window comparisonWindow()
    {
        for (final Window window : Window.getWindows())
        {
            if ("ComparisonWindow".equals(window.getName()) && window.isShowing())
            {
                return window;
            }
        }
        return null;
    }

    private static void collectTexts(final Container container, final List<String> texts)
    {
        for (final Component component : container.getComponents())
        {
            // Text components are collected but not searched inside.
            if (component instanceof JTextComponent)
            {
                texts.add(((JTextComponent) component).getText());
            }
            else if (component instanceof Container)
            {
                collectTexts((Container) component, texts);
            }
        }
    }

    static void waitFor(final BooleanSupplier condition) throws Exception
    {
        // Polls at most 200 times, 50 ms apart, so about 10 seconds. The condition is checked once
        // more so that the assertion reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }
}
