package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.cmcopies.ConflictMarkerHandler;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Menu action that runs conflict-marker handling on a single selected file, synchronously on the
 * calling thread.
 */
public final class ExtractConflictMarkers extends CMAction {
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    FileRevisionDifferencer fFileRevisionDifferencer;

    public ExtractConflictMarkers(SccFileProvider provider, InternalCMAdapter adapter,
            CmStatusCache cache, List<FileSystemEntry> selectedFiles) {
        super(adapter, cache, "explorer.menu.extractConflictMarkers");
        this.fProvider = provider;
        this.fCache = cache;
        this.fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();

        // The differencer is built after setState and is not used by any code here.
        fFileRevisionDifferencer = new SCFileRevisionDifferencer(fCache.getAdapter(),
                SCAdapterConnectionManager.getInstance().getProject());
    }

    /**
     * Enabled only for exactly one selected entry that is not a real directory. Zero entries or
     * several entries disable it.
     */
    void setState() {
        boolean result = true;
        // Checking the size first guarantees that get(0) is never reached on an empty list.
        if (result && (fSelectedFiles.size() != 1 || SCStatusCacheUtil.isRealDirectory(fSelectedFiles.get(0)))) {
            result = false;
        }
        setEnabled(result);
    }

    public boolean isApplicable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String[] selectedFiles = fProvider.getSelectedFiles();
        final Collection<File> files = new ArrayList<File>();
        for (String selectedFile : selectedFiles) {
            files.add(new File(selectedFile));
        }

        // Only the first path is used. An empty selection array from the provider would make
        // next() throw NoSuchElementException.
        File file = files.iterator().next();
        new ConflictMarkerHandler(file).handle();
    }
}
