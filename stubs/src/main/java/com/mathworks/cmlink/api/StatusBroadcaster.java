// Stand-in for the host's status broadcaster: adapters tell it which files changed, status caches listen to it.
package com.mathworks.cmlink.api;

import java.io.File;
import java.util.Collection;
import java.util.function.Consumer;

public interface StatusBroadcaster {

    void addListener(Consumer<Collection<File>> listener);

    void removeListener(Consumer<Collection<File>> listener);

    void broadcastStatusChange(Collection<File> files);
}
