package com.mathworks.sourcecontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.launcher.CurrentDirectoryLauncher;

import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closing the launcher's "Current Directory" window quits the host, whose quit listeners stop
 * the plug-in's background work (its own JVM: the plug-in's executor is gone afterwards).
 */
class LauncherQuitTest
{
    @Test
    void closingTheWindowStopsTheBackgroundWork(@TempDir final Path folder) throws Exception
    {
        final FutureTask<CurrentDirectoryLauncher> start =
            new FutureTask<>(() -> CurrentDirectoryLauncher.start(folder.toFile(), false));
        // The launcher is started on the event thread; its result is fetched with a 10-second cap.
        SwingUtilities.invokeLater(start);
        final JFrame frame = start.get(10, TimeUnit.SECONDS).getFrame();
        // A WINDOW_CLOSING event, as the close button sends; dispose() alone would not send it, so
        // the host would not quit.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // True only if the executor has been shut down and its tasks ended within 10 seconds.
        assertTrue(SCAdapterConnectionManager.getInstance().getExecutorService().awaitTermination(10, TimeUnit.SECONDS));
    }
}
