/*
 * Tests what the adapter shows beyond the status column, each on a fresh SandboxFixture sandbox
 * entered with enter and driven through menu entries clicked by key. The busy-bar test parks the
 * Add action inside a CMMonitor registered on the dispatcher. That keeps the action busy while the
 * bar from sInjected is checked and its Cancel link is fired. The information test reads the
 * details dialog's named fields. The Clean Up test plants a working copy lock with SVNKit and
 * polls until the adapter's Clean Up clears it.
 */
package com.mathworks.sourcecontrol;

import static com.mathworks.sourcecontrol.SandboxFixture.dialog;
import static com.mathworks.sourcecontrol.SandboxFixture.enter;
import static com.mathworks.sourcecontrol.SandboxFixture.find;
import static com.mathworks.sourcecontrol.SandboxFixture.press;
import static com.mathworks.sourcecontrol.SandboxFixture.sInjected;
import static com.mathworks.sourcecontrol.SandboxFixture.settle;
import static com.mathworks.sourcecontrol.SandboxFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.cmlink.api.TerminationListener;
import com.mathworks.cmlink.util.interactor.CMMonitor;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.internal.wc17.SVNWCContext;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * What the adapter shows besides the column: the busy bar and its Cancel, the
 * information panel, and the adapter's own action.
 */
class AdapterFeedbackTest
{
    /**
     * Each test gets its own temporary folder, so sandboxes and repositories never carry over
     * between tests.
     */
    @TempDir
    File fDir;

    /**
     * The busy bar shows while an action runs; its Cancel stops the action in the adapter; once
     * free, the bar no longer shows work in progress.
     */
    @Test
    void busyBarShowsAndCancelStopsTheAction() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        sandbox.write("c.txt", "new");
        enter(sandbox.fSandbox);
        final MLApplicationInteractor interactor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
        final CMMonitorDispatcher dispatcher = interactor.getCMMonitorDispatcher();
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Blocks inside the busy event: it counts busy down, then waits on release, so the action
        // stays busy while the test inspects the bar.
        final CMMonitor holder = new CMMonitor()
        {
            @Override
            public void sendCMBusyEvent(final String message)
            {
                busy.countDown();
                try
                {
                    // The 20-second cap bounds the block if release is never counted down.
                    release.await(20, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void sendCMFreeEvent()
            {
            }
        };
        final CountDownLatch heard = new CountDownLatch(1);
        final TerminationListener listener = heard::countDown;
        // Registered before the click so the action's busy event reaches holder.
        dispatcher.addMonitor(holder);
        final JComponent bar;
        try
        {
            sandbox.click("explorer.menu.cm.add", "c.txt");
            assertTrue(busy.await(10, TimeUnit.SECONDS));
            // An empty task run with invokeAndWait lets event-thread work queued before it finish,
            // such as putting the bar into sInjected.
            SwingUtilities.invokeAndWait(() -> { });
            bar = sInjected.iterator().next();
            assertEquals("SCMessageBar", bar.getName());
            // Subscribed after the bar shows and before Cancel, so heard counts the termination
            // that this Cancel causes.
            interactor.getTriggerableTerminator().subscribe(listener);
            final JEditorPane cancel = find(bar, JEditorPane.class, "CancelLink");
            // Fires an ACTIVATED hyperlink event with the description "cancel" on the event
            // thread, as a click on the link would.
            SwingUtilities.invokeAndWait(() -> cancel.fireHyperlinkUpdate(
                    new HyperlinkEvent(cancel, HyperlinkEvent.EventType.ACTIVATED, null, "cancel")));
            assertTrue(heard.await(10, TimeUnit.SECONDS));
        }
        finally
        {
            // Monitor and listener are detached before release, so once the action is free to go
            // on, its later busy events no longer block.
            dispatcher.removeMonitor(holder);
            interactor.getTriggerableTerminator().unsubscribe(listener);
            release.countDown();
        }
        // The cancelled action reports through a dialog whose text mentions "cancelled".
        final JDialog error = dialog();
        assertTrue(find(error, JEditorPane.class, null).getText().contains("cancelled"));
        press(error, "OK", null);
        settle();
        // The add was cancelled, so c.txt stays out of source control.
        assertEquals("Not Under Source Control", sandbox.status("c.txt"));
        // Waits until the bar is taken out; bar was kept so its state can still be checked
        // afterwards.
        waitFor(sInjected::isEmpty);
        // Once free, the bar's busy indicator has stopped and its label is cleared.
        assertFalse(find(bar, JComponent.class, "BusyAffordance").isVisible());
        assertEquals("", find(bar, JLabel.class, "BusyTaskDescription").getText());
    }

    /** The information panel shows the sandbox, the integration, the repository and the adapter's label. */
    @Test
    void informationPanelShowsTheSandboxAndRepository() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        enter(sandbox.fSandbox);
        sandbox.click("information.action");
        final JDialog panel = dialog();
        assertEquals("ViewDetailsDialog", panel.getName());
        assertEquals(sandbox.fSandbox.getPath(), find(panel, JTextComponent.class, "Sandbox").getText());
        assertEquals("Subversion (SVNKit)", find(panel, JTextComponent.class, "SourceControlIntegration").getText());
        assertEquals(sandbox.fUrl.toString(), find(panel, JTextComponent.class, "RepositoryPath").getText());
        assertEquals("Repository root: " + sandbox.fUrl, find(panel, JTextArea.class, null).getText());
        final AbstractButton ok = find(panel, AbstractButton.class, "OK");
        // The visible rectangle equals the button's size only if the dialog's layout does not clip
        // OK.
        SwingUtilities.invokeAndWait(() -> assertEquals(ok.getSize(), ok.getVisibleRect().getSize()));
        press(panel, "OK", null);
    }

    /** The adapter's Clean Up in the menu runs: it clears a working copy lock left behind. */
    @Test
    void cleanUpClearsALeftoverLock() throws Exception
    {
        final SandboxFixture sandbox = new SandboxFixture(fDir, "a.txt");
        // Takes a write lock on the sandbox and closes the context without releasing it, leaving
        // the lock behind.
        final SVNWCContext context = new SVNWCContext(SVNWCUtil.createDefaultOptions(true), null);
        context.acquireWriteLock(sandbox.fSandbox, false, true);
        context.close();
        enter(sandbox.fSandbox);
        // Confirms the lock is in place before Clean Up is clicked.
        assertTrue(sandbox.fSvn.getStatusClient().doStatus(sandbox.fSandbox, false).isLocked());
        sandbox.click("Clean Up");
        // Polled, as nothing here signals when Clean Up ends.
        waitFor(() -> !locked(sandbox));
    }

    /**
     * Any exception from the status call counts as still locked, so waitFor keeps polling instead
     * of passing.
     */
    private static boolean locked(final SandboxFixture sandbox)
    {
        try
        {
            return sandbox.fSvn.getStatusClient().doStatus(sandbox.fSandbox, false).isLocked();
        }
        catch (Exception e)
        {
            return true;
        }
    }
}
