// Stand-in for the host's file-system change notifications: only the members the plug-in calls.
package com.mathworks.cfbutils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Tells the registered listeners (e.g. the file browser) that a file was deleted or moved.
public final class FileSystemNotificationUtils {

    public interface Listener {
        void deleted(final File file);

        void moved(final File from, final File to);
    }

    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    private FileSystemNotificationUtils() {
    }

    public static void addListener(final Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(final Listener listener) {
        sListeners.remove(listener);
    }

    public static void deleted(final File file) {
        for (final Listener listener : sListeners) {
            listener.deleted(file);
        }
    }

    public static void moved(final File from, final File to) {
        for (final Listener listener : sListeners) {
            listener.moved(from, to);
        }
    }
}
