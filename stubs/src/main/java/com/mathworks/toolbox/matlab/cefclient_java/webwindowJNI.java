// Stand-in for the host's native web window: keeps its URL and title, renders nothing.
package com.mathworks.toolbox.matlab.cefclient_java;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class webwindowJNI {
    // The windows shown and not yet closed, as the host knows its open windows.
    private static final List<webwindowJNI> sOpenWindows = new CopyOnWriteArrayList<>();

    private String fUrl;
    private String fTitle;

    public void createWebwindow(final String url, final int debugPort, final int x, final int y,
                                final int width, final int height, final String windowType) {
        fUrl = url;
    }

    public void setEventHandler(final windowEventHandlerAdapter handler) {
        // This window sends no window events, so it keeps no handler.
    }

    public void setMinSize(final int width, final int height) {
        // Nothing is rendered.
    }

    public void setTitle(final String title) {
        fTitle = title;
    }

    // Nothing is rendered; the window counts as open until it is closed.
    public void show() {
        sOpenWindows.add(this);
    }

    public void bringToFront() {
        // Nothing is rendered.
    }

    public void close() {
        sOpenWindows.remove(this);
    }

    public String getUrl() {
        return fUrl;
    }

    public String getTitle() {
        return fTitle;
    }

    // The windows shown and not yet closed, oldest first.
    public static List<webwindowJNI> getOpenWindows() {
        return List.copyOf(sOpenWindows);
    }
}
