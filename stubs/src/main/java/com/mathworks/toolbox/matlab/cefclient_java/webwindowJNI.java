// Stand-in for the host's native web window: a plain empty frame with the window's title and size; no page is rendered.
package com.mathworks.toolbox.matlab.cefclient_java;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class webwindowJNI {
    // The windows shown and not yet closed, as the host knows its open windows.
    private static final List<webwindowJNI> sOpenWindows = new CopyOnWriteArrayList<>();

    private final JFrame fFrame = new JFrame();
    private String fUrl;
    private windowEventHandlerAdapter fHandler = new windowEventHandlerAdapter();

    // Closing the frame asks the event handler, as the host does; the window closes only when it answers true.
    public webwindowJNI() {
        fFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        fFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent event) {
                if (fHandler.handleWindowClosing()) {
                    close();
                }
            }
        });
    }

    public void createWebwindow(final String url, final int debugPort, final int x, final int y,
                                final int width, final int height, final String windowType) {
        fUrl = url;
        fFrame.setBounds(x, y, width, height);
    }

    public void setEventHandler(final windowEventHandlerAdapter handler) {
        fHandler = handler;
    }

    public void setMinSize(final int width, final int height) {
        fFrame.setMinimumSize(new Dimension(width, height));
    }

    public void setTitle(final String title) {
        fFrame.setTitle(title);
    }

    // The window counts as open until it is closed.
    public void show() {
        sOpenWindows.add(this);
        fFrame.setVisible(true);
    }

    public void bringToFront() {
        fFrame.toFront();
    }

    public void close() {
        sOpenWindows.remove(this);
        fFrame.dispose();
    }

    public String getUrl() {
        return fUrl;
    }

    public String getTitle() {
        return fFrame.getTitle();
    }

    // The windows shown and not yet closed, oldest first.
    public static List<webwindowJNI> getOpenWindows() {
        return List.copyOf(sOpenWindows);
    }
}
