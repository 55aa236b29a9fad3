/*
 * Offers a menu action that checks one selected file for conflict markers, then either opens an
 * extractor dialog or tells the user that none were found. The constructor sets the enabled state
 * from the explorer selection. When the action fires, actionPerformed reads the paths again from
 * the file provider and passes the first one to handle. The file scan runs on the calling thread,
 * and only the resulting dialog is posted to the Swing event thread.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.SccFileProvider;
import com.mathworks.sourcecontrol.dialogs.DialogUtils;
import com.mathworks.sourcecontrol.dialogs.revisions.CFBConflictMarkerExtractorDialog;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerDetector;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerForm;
import com.mathworks.toolbox.shared.computils.dialogs.InformationDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public final class ExtractConflictMarkers extends CMAction
{
    FileRevisionDifferencer fFileRevisionDifferencer;
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;

    /**
     * Wraps the selection in an unmodifiable view before setState reads it, so setState must stay
     * after that assignment or it would find the list still null.
     */
    public ExtractConflictMarkers(SccFileProvider provider, final InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selectedFiles)
    {
        super(adapter, cache, "explorer.menu.extractConflictMarkers");
        fProvider = provider;
        this.fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
        fFileRevisionDifferencer = new SCFileRevisionDifferencer(cache.getAdapter(),
                SCAdapterConnectionManager.getInstance().getProject());
    }

    /**
     * Enabled only when exactly one entry is selected and that entry is real and not a real
     * directory; selecting zero or two entries leaves the action greyed out.
     */
    void setState()
    {
        if (fSelectedFiles.size() != 1) {
                setEnabled(false);
        } else {
                FileSystemEntry entry = fSelectedFiles.get(0);
                setEnabled(!SCStatusCacheUtil.isRealDirectory(entry) && entry.isReal());
        }
    }

    /**
     * Always true, so the enabled state set by setState is the only thing that gates this action.
     */
    public boolean isApplicable()
    {
        return true;
    }

    /**
     * Paths come from the provider rather than from fSelectedFiles, and only the first is handled;
     * the provider must return at least one path or next() throws NoSuchElementException.
     */
    public void actionPerformed(ActionEvent e)
    {
        String[] files = fProvider.getSelectedFiles();
        Collection<File> selectedFiles = new ArrayList<>();
        for (String file : files) {
            selectedFiles.add(new File(file));
        }
        handle(selectedFiles.iterator().next());
    }

    public void handle(final File conflictedFile)
    {
        // Holds the detection result in a final object that the anonymous Runnable below can read.
        final AtomicBoolean conflictsFound = new AtomicBoolean();
        try {
            conflictsFound.set(conflictsArePresent(conflictedFile));
        }
        catch (IOException e) {
            // A read failure is reported through the shared handler, and neither dialog is shown.
            SCExceptionHandler.handle(e);
            return;
        }

        // Only the UI step is deferred to the event thread; the file scan above has already
        // finished on the caller's thread by this point.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (conflictsFound.get()) {
                    showConflictExtractorDialog(conflictedFile);
                }
                else {
                    informUserThatNoConflictsArePresent(conflictedFile);
                }
            }
        });
    }

    /**
     * Scans the file with the detector and reports whether any conflict section was found; I/O
     * errors propagate to handle.
     */
    private boolean conflictsArePresent(File conflictedFile) throws IOException {
        ConflictMarkerDetector conflictMarkerDetector = new ConflictMarkerDetector(conflictedFile);
        return conflictMarkerDetector.checkFile().conflictsDetected();
    }

    private void showConflictExtractorDialog(File conflictedFile) {
        final CFBConflictMarkerExtractorDialog dialog =
                new CFBConflictMarkerExtractorDialog(conflictedFile);
        dialog.run();
    }

    private void informUserThatNoConflictsArePresent(File conflictedFile)
    {
        // The message fills its placeholders with the file's absolute path and the marker form the
        // detector looks for, and is parented to the current dialog parent component.
        InformationDialog dialog =
                new InformationDialog(CFBSCResources.getStringWithHoles("extractConflictMarkers.conflictsNotFound",
                        conflictedFile.getAbsolutePath(), ConflictMarkerForm.getForm()),
                        DialogUtils.getParentComponent());
        dialog.show();
    }
}
