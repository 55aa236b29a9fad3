// Stand-in for the host's native web window: keeps its URL and title, renders nothing.
package com.mathworks.toolbox.matlab.cefclient_java;

public class webwindowJNI {
    private String fUrl;
    private String fTitle;
    private windowEventHandlerAdapter fEventHandler;

    public void createWebwindow(final String url, final int debugPort, final int x, final int y,
                                final int width, final int height, final String windowType) {
        fUrl = url;
    }

    public void setEventHandler(final windowEventHandlerAdapter handler) {
        fEventHandler = handler;
    }

    public void setMinSize(final int width, final int height) {
        // Nothing is rendered.
    }

    public void setTitle(final String title) {
        fTitle = title;
    }

    public void show() {
        // Nothing is rendered.
    }

    public void bringToFront() {
        // Nothing is rendered.
    }

    public void close() {
        // Nothing is rendered.
    }

    public String getUrl() {
        return fUrl;
    }

    public String getTitle() {
        return fTitle;
    }
}
