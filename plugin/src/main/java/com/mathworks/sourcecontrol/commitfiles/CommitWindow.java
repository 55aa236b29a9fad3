package com.mathworks.sourcecontrol.commitfiles;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.management.cache.CMStatusCacheListener;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.matlab.cefclient_java.webwindowJNI;
import com.mathworks.util.Log;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.util.ThreadUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Singleton commit dialog; all window state changes go through one daemon thread, so they are
 * serialized.
 */
public class CommitWindow {

    private final ExecutorService executorService = ThreadUtils.newSingleDaemonThreadExecutor("Commit Window Management");

    private static final int WINDOW_WIDTH = 540;
    private static final int WINDOW_HEIGHT = 480;

    private static final int MIN_WINDOW_WIDTH = 500;
    private static final int MIN_WINDOW_HEIGHT = 445;

    private webwindowJNI webWindow = null;
    private WindowEventHandler eventHandler;
    private volatile String webWindowUrl;

    private List<String> selectionNames;

    private CMStatusCacheListener statusCacheListener;
    private CacheReplacedListener cacheReplacedListener;

    private volatile int remoteDebugPort;

    /**
     * Singleton constructor
     */
    private CommitWindow() { }

    private static class CommitWindowHolder {
        private static final CommitWindow INSTANCE = new CommitWindow();
    }

    /**
     * Get a reference to the commit window object
     *
     * @return CommitWindow reference
     */
    public static CommitWindow getInstance() {
        return CommitWindowHolder.INSTANCE;
    }

    /**
     * Display the commit window with no file selections
     */
    public void display() {
        display(new ArrayList<String>());
    }

    /**
     * Display the commit window with a set of file selections
     * @param selections zero or more file selections
     */
    public void display(final List<String> selections) {
        // Runs on the executor; if a window is already open, the new selections are ignored and it
        // is only raised.
        executorService.submit(new Runnable() {
            public void run() {
                if(webWindow != null) {
                    webWindow.bringToFront();
                } else {
                    // A window that cannot be made is reported, not lost in the ignored future.
                    try {
                        createWindow(selections);
                    } catch (RuntimeException re) {
                        SCExceptionHandler.handle(re);
                    }
                }
            }
        });
    }

    private void createWindow(List<String> selections) {
        selectionNames = selections;

        // Called for its side effect of creating the communicator before the page loads.
        ModifiedFilesCommunicator.getInstance();
        String disableSelection = "false";
        if (SCAdapterConnectionManager.getInstance().getAdapter().isFeatureSupported(AdapterSupportedFeature.SINGLE_FILE_COMMITS_NOT_POSSIBLE)) {
            disableSelection = "true";
        }

        webWindowUrl = Connector.getUrl("/toolbox/matlab/sourcecontrol/CommitFilesDialog.html?disableSelection=" + disableSelection);

        // Center the window on the parent frame
        Frame editorFrame = SCAdapterConnectionManager.getInstance().getApplicationInteractor().getParentFrame();
        Point editorLocation = editorFrame.getLocationOnScreen();
        Dimension editorSize = editorFrame.getSize();
        // 270 and 240 are half of WINDOW_WIDTH and WINDOW_HEIGHT, so the window centre meets the
        // frame centre. Example: frame at x 100, width 1000 gives 100 + 500 - 270 = 330.
        int windowX = ResolutionUtils.unScaleSize(editorLocation.x) + (ResolutionUtils.unScaleSize(editorSize.width) / 2) - 270;
        int windowY = ResolutionUtils.unScaleSize(editorLocation.y) + (ResolutionUtils.unScaleSize(editorSize.height) / 2) - 240;

        remoteDebugPort = findOpenPort();

        webWindow = new webwindowJNI();
        eventHandler = new WindowEventHandler();
        webWindow.setEventHandler(eventHandler);
        webWindow.createWebwindow(webWindowUrl, remoteDebugPort, windowX, windowY, WINDOW_WIDTH, WINDOW_HEIGHT, "Standard");

        webWindow.setMinSize(MIN_WINDOW_WIDTH, MIN_WINDOW_HEIGHT);
        webWindow.setTitle(CFBSCResources.getString("viewModifiedFiles.dialog.title"));
        webWindow.bringToFront();
        webWindow.show();

        statusCacheListener = new CMStatusCacheListener() {
            @Override
            public void update() {
                ModifiedFilesCommunicator.publishModifiedFilesList();
            }
        };

        // When the manager swaps in a new status cache, the same listener is attached to it so
        // updates keep publishing.
        cacheReplacedListener = new CacheReplacedListener() {
            @Override
            public void updateCache(CmStatusCache cmStatusCache) {
                cmStatusCache.addListener(statusCacheListener);
            }
        };

        SCAdapterConnectionManager.getInstance().addCacheReplacedListener(cacheReplacedListener);
        SCAdapterConnectionManager.getInstance().getStatusCache().addListener(statusCacheListener);
    }

    /**
     * Close the commit window
     */
    public void close() {
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // Throws if close runs with no window open, since webWindow is null; the
                    // exception is logged.
                    webWindow.close();
                    // Closed first, so the window goes even when source control is off and there
                    // is no cache to take the listener from; the fields are cleared either way.
                    SCAdapterConnectionManager.getInstance().removeCacheReplacedListener(cacheReplacedListener);
                    SCAdapterConnectionManager.getInstance().getStatusCache().removeListener(statusCacheListener);
                } catch (RuntimeException re) {
                    Log.logException(re);
                }
                // Let the garbage collector have the java object references
                webWindow = null;
                eventHandler = null;
                remoteDebugPort = 0;
                webWindowUrl = null;
            }
        });
    }

    public String getWebWindowUrl() {
        return webWindowUrl;
    }

    public int getDebugPort() {
        return remoteDebugPort;
    }

    public boolean isWindowOpen() throws ExecutionException, InterruptedException {
        // Goes through the executor so the answer reflects all display and close tasks queued
        // before it; blocks the caller until then.
        return executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return (webWindow != null && webWindowUrl != null);
            }
        }).get();
    }

    /**
     * Returns the list of selections passed in to the commit window
     *
     * @return list of selections. May be empty.
     */
    List<String> getSelectionNames() {
        return selectionNames;
    }

    /*
      Return an open (unused) port, retrying until one is found, or 0 if MW_INSTALL is not set.
      No attempt to cache the port is made, so multiple calls to this method may return different available ports.
     */
    private static int findOpenPort() {
        // Without MW_INSTALL, port 0 is passed to the window.
        if (!System.getenv().containsKey("MW_INSTALL")) {
            return 0;
        }
        int port = -1;
        // Loops until a port binds for both TCP and UDP; each failure sleeps 100 ms, with no limit
        // on attempts.
        while (port == -1) {
            /* Try to open a server socket in the dynamic port range */
            try (ServerSocket s = new ServerSocket()) {
                s.setReuseAddress(true);
                // The upper bound is exclusive, so ports range from 41952 to 60999.
                int portNumber = ThreadLocalRandom.current().nextInt(41952, 61000);
                s.bind(new InetSocketAddress("localhost", portNumber));
                port = s.getLocalPort();
                // Also binding UDP on the same number rejects ports whose UDP side is taken; both
                // sockets close before returning.
                try (DatagramSocket ignored = new DatagramSocket(port)) {
                    ignored.setReuseAddress(true);
                }
            } catch (IOException e) {
                // Could not open socket on this port. Try again.
                port = -1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    Log.logException(e1);
                }
            }
        }
        return port;
    }
}
