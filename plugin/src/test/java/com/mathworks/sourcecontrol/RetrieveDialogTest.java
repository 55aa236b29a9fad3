package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static com.mathworks.sourcecontrol.SandboxFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.cmlink.api.TerminationListener;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.MJProgressBar;
import com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus.CMControlWidget;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import host.launcher.CurrentDirectoryLauncher;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;

/**
 * The Retrieve dialog, opened from the launcher's white-space menu outside a sandbox.
 */
class RetrieveDialogTest
{
    @TempDir
    File fDir;

    private CurrentDirectoryLauncher fLauncher;

    @AfterEach
    void closeWindows() throws Exception
    {
        // Runs on the event thread and disposes every dialog and the launcher's frame. Otherwise
        // the next test's dialog lookups could find this test's windows.
        SwingUtilities.invokeAndWait(() ->
        {
            for (final Window window : Window.getWindows())
            {
                // fLauncher is null if the test failed before open() started the launcher. The &&
                // binds tighter than the ||.
                if (window instanceof JDialog || fLauncher != null && window == fLauncher.getFrame())
                {
                    window.dispose();
                }
            }
        });
    }

    /**
     * The dialog opens with its top row in view and offers the factories' repository; a
     * missing path or target gets the validation message; a missing target is created on Yes and
     * the sandbox checked out into it; then the launcher is in the sandbox and shows the status
     * column.
     */
    @Test
    void retrieveChecksOutIntoANewFolderAndEntersIt() throws Exception
    {
        final SandboxFixture repository = new SandboxFixture(fDir, "a.txt");
        final JDialog retrieve = open();
        final JComboBox<?> repositories = find(retrieve, JComboBox.class, "adapterSelector.adapterComboBox");
        assertEquals(1, repositories.getItemCount());
        assertEquals("Subversion (SVNKit)", repositories.getItemAt(0).toString());
        // Equal heights mean the top row is not partly scrolled out of view.
        assertEquals(repositories.getHeight(), repositories.getVisibleRect().height, "the top row is in view");

        retrieveFails(retrieve, "retrieval.exception.validation.repositoryNotSpecified");
        type(retrieve, "repositorySelector.repositoryTextField", repository.fUrl.toString());
        // Emptying the directory field makes Retrieve report the missing target, now that the
        // repository is given.
        type(retrieve, "DirectorySelectorField", "");
        retrieveFails(retrieve, "retrieval.exception.validation.sandboxNotSpecified");

        final File target = new File(fDir, "new/sandbox");
        type(retrieve, "DirectorySelectorField", target.getPath());
        click(retrieve, "RetrieveButton");
        // The target does not exist, so Retrieve asks whether to create it.
        press(over(retrieve), "Yes", null);
        waitFor(() -> !retrieve.isShowing() && target.equals(MatlabPath.getCurrentDirectory()));
        waitFor(() -> fLauncher.getTable().getColumnCount() == 2);
        assertTrue(new File(target, "a.txt").isFile());
    }

    /**
     * Change... browses the repository of the typed URL; the folder chosen there becomes the
     * repository path.
     */
    @Test
    void browsingListsTheFoldersAndSetsTheChosenOne() throws Exception
    {
        final SandboxFixture repository = new SandboxFixture(fDir, "a.txt");
        repository.fSvn.getCommitClient().doMkDir(new SVNURL[] {repository.fUrl.appendPath("trunk/src", false),
                repository.fUrl.appendPath("tags", false)}, "Folders", null, true);
        final JDialog retrieve = open();
        type(retrieve, "repositorySelector.repositoryTextField", repository.fUrl + "/trunk");
        click(retrieve, "repositorySelector.changeButton");

        final JDialog browser = over(retrieve);
        final JTree tree = find(browser, JTree.class, null);
        // Relies on the browser opening with a selection. Without one, getSelectionPath is null
        // and this throws.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(tree.getSelectionPath().pathByAddingChild("trunk/src")));
        press(browser, "OK", null);
        final JTextComponent path = find(retrieve, JTextComponent.class, "repositorySelector.repositoryTextField");
        // The field is set asynchronously after OK, so it is polled.
        waitFor(() -> path.getText().equals(repository.fUrl + "/trunk/src"));
        press(retrieve, "cancelButton", null);
    }

    /**
     * The repository's own action in the status panel runs through the queue: while it is busy
     * the panel shows its progress, its message and Stop, which reaches the terminator; afterwards a
     * new run's progress shows again.
     */
    @Test
    void repositoryActionShowsProgressAndStopWhileBusy() throws Exception
    {
        final JDialog retrieve = open();
        click(retrieve, "cm.widget.Create Repository...");
        final File made = new File(fDir, "made");
        press(over(retrieve), "OK", made.getPath());
        // Left open until after Stop is pressed, so the action is still busy while progress and
        // Stop are checked.
        final JDialog told = over(retrieve);

        // The bar is looked up again on every poll. The wait ends only at 100 with a message
        // shown.
        waitFor(() -> find(retrieve, MJProgressBar.class, null) != null
                && find(retrieve, MJProgressBar.class, null).getValue() == 100
                && !find(retrieve, JTextArea.class, null).getText().isEmpty());
        final MJProgressBar progress = find(retrieve, MJProgressBar.class, null);
        final AbstractButton stop = find(retrieve, AbstractButton.class, "ui.button.stop");
        assertTrue(stop.isShowing() && stop.isEnabled());
        final CountDownLatch heard = new CountDownLatch(1);
        final TerminationListener listener = heard::countDown;
        SCAdapterConnectionManager.getInstance().getApplicationInteractor().getTriggerableTerminator().subscribe(listener);
        // Unsubscribed in finally, because the terminator belongs to a singleton that outlives
        // this test.
        try
        {
            click(retrieve, "ui.button.stop");
            assertTrue(heard.await(10, TimeUnit.SECONDS));
        }
        finally
        {
            SCAdapterConnectionManager.getInstance().getApplicationInteractor().getTriggerableTerminator()
                    .unsubscribe(listener);
        }
        press(told, "OK", null);
        // The action's button comes back once the panel resets after the run.
        waitFor(() -> find(retrieve, AbstractButton.class, "cm.widget.Create Repository...") != null);
        // The panel of actions has a minimum size; a run after the reset shows its progress.
        SwingUtilities.invokeAndWait(() -> find(retrieve, CMControlWidget.class, null).getMinimumSize());
        // A fraction: 0.5 shows as 50 on the bar.
        SCAdapterConnectionManager.getInstance().getApplicationInteractor().getProgressEventBroadcaster().setProgress(0.5);
        // Uses the bar captured before the reset, so that same bar must show again.
        waitFor(() -> progress.isVisible() && progress.getValue() == 50);
        press(retrieve, "cancelButton", null);
    }

    /**
     * Starts the launcher on the test's folder and chooses Retrieve in its white-space menu.
     */
    private JDialog open() throws Exception
    {
        // The fixture has given the plug-in its own host first; the launcher's then replaces it.
        settle();
        // Starting the launcher and clicking the menu both happen on the event thread.
        SwingUtilities.invokeAndWait(() ->
        {
            fLauncher = CurrentDirectoryLauncher.start(fDir, false);
            final JMenu menu = find(fLauncher.createContextMenu(), JMenu.class, "action.scc");
            find(menu.getPopupMenu(), AbstractButton.class, "retrieve.repo.action").doClick();
        });
        return dialog();
    }

    /** Presses Retrieve and answers the error dialog, which gives the validation message. */
    private static void retrieveFails(final JDialog retrieve, final String key) throws Exception
    {
        click(retrieve, "RetrieveButton");
        final JDialog error = over(retrieve);
        // Checked with contains, because the pane's text holds more than the message.
        assertTrue(find(error, JEditorPane.class, null).getText().contains(CFBSCResources.getString(key)));
        press(error, "OK", null);
    }

    private static void type(final Container container, final String field, final String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> find(container, JTextComponent.class, field).setText(text));
    }

    private static void click(final Container container, final String button) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> find(container, AbstractButton.class, button).doClick());
    }

    /** The dialog shown over the Retrieve dialog, waiting for one. */
    private static JDialog over(final JDialog retrieve) throws Exception
    {
        // An array, so the lambda can hand the dialog back.
        final JDialog[] shown = new JDialog[1];
        waitFor(() ->
        {
            for (final Window window : Window.getWindows())
            {
                // Excludes the Retrieve dialog itself. With several others showing, the last one
                // in Window.getWindows order is taken.
                if (window instanceof JDialog && window != retrieve && window.isShowing())
                {
                    shown[0] = (JDialog) window;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }
}
