// Stand-in for the host's rolled-up (per folder) status cache: only the members the plug-in calls.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class RolledUpStatusCache {

    // Only changes roll up: a folder holding one of these counts as modified. AdapterStatusCache's changeset is
    // the files with one of these too.
    static final Set<LocalStatus> sRolledUpStatuses = EnumSet.of(
            LocalStatus.ADDED, LocalStatus.CONFLICTED, LocalStatus.DELETED, LocalStatus.MISSING, LocalStatus.MODIFIED);

    private final CmStatusCache fCache;
    private final File fRoot;
    private final ExecutorService fExecutor;
    private volatile Map<File, Map<LocalStatus, Collection<File>>> fRolledUp = Collections.emptyMap();

    private RolledUpStatusCache(final CmStatusCache cache, final File root, final ExecutorService executor) {
        fCache = cache;
        fRoot = root;
        fExecutor = executor;
    }

    // Rolls up now and again after every update of the cache, on the executor.
    public static RolledUpStatusCache createActiveInstance(final CmStatusCache cache,
                                                           final File root,
                                                           final ExecutorService executor) {
        final RolledUpStatusCache rolledUp = new RolledUpStatusCache(cache, root, executor);
        cache.addListener(rolledUp::scheduleRollUp);
        rolledUp.scheduleRollUp();
        return rolledUp;
    }

    public Map<LocalStatus, Collection<File>> getCachedRolledUpStatus(final File folder) {
        final Map<LocalStatus, Collection<File>> statuses = fRolledUp.get(folder);
        return statuses == null ? Collections.emptyMap() : statuses;
    }

    public boolean hasRolledUpStatus(final File folder) {
        return fRolledUp.containsKey(folder);
    }

    private void scheduleRollUp() {
        try {
            fExecutor.execute(this::rollUp);
        } catch (final RejectedExecutionException e) {
            // The host is quitting and has shut the executor down: nothing is left to show a roll-up.
        }
    }

    private void rollUp() {
        final Map<File, Map<LocalStatus, Collection<File>>> rolledUp = new HashMap<>();
        for (final File file : fCache.getKnownFiles()) {
            final FileState state = fCache.getFileState(file);
            if (state == null || !sRolledUpStatuses.contains(state.getLocalStatus())) {
                continue;
            }
            // Every folder above the file, up to and including the root, holds a change; for each, the file counts
            // its subfolder on the way down, if any, under the file's status.
            for (File child = file, folder = file.getParentFile();
                 folder != null && folder.toPath().startsWith(fRoot.toPath());
                 child = folder, folder = folder.getParentFile()) {
                final Map<LocalStatus, Collection<File>> statuses =
                        rolledUp.computeIfAbsent(folder, f -> new EnumMap<>(LocalStatus.class));
                if (child != file) {
                    statuses.computeIfAbsent(state.getLocalStatus(), s -> new HashSet<>()).add(child);
                }
            }
        }
        fRolledUp = rolledUp;
    }
}
