// Stand-in for the host's broadcaster of file status changes: passes each change to its listeners.
package com.mathworks.cmlink.util.status;

import com.mathworks.cmlink.api.StatusBroadcaster;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CMStatusChangeServer implements StatusBroadcaster {

    private final Collection<Consumer<Collection<File>>> fListeners = new CopyOnWriteArrayList<>();

    public void addListener(final Consumer<Collection<File>> listener) {
        fListeners.add(listener);
    }

    public void removeListener(final Consumer<Collection<File>> listener) {
        fListeners.remove(listener);
    }

    // Tells every listener, in the order they were added, that these files changed status.
    public void broadcastStatusChange(final Collection<File> files) {
        for (final Consumer<Collection<File>> listener : fListeners) {
            listener.accept(files);
        }
    }
}
