/*
 * Menu action that helps resolve files in a conflicted state by opening one of two views. If the
 * file content holds conflict markers, it opens a dialog that extracts them. Otherwise it shows a
 * diff against the revision that caused the conflict. The constructor keeps the selection, sets
 * the enabled state from each file's local status, and builds the differencer that the export path
 * uses. actionPerformed re-reads the selected paths from the file provider and checks each one on
 * the supplied executor, sending errors to SCExceptionHandler one file at a time.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.dialogs.revisions.CFBConflictMarkerExtractorDialog;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerDetector;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerForm;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class CMActionProviderMergeInConflicts extends CMAction {
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private List<FileSystemEntry> fSelectedFiles;
    private ExecutorService fExecutorService;
    FileRevisionDifferencer fFileRevisionDifferencer;

    public CMActionProviderMergeInConflicts(SccFileProvider fileProvider, InternalCMAdapter adapter, CmStatusCache cache,
                                          List<FileSystemEntry> selectedFiles, ExecutorService executorService) {

        super(adapter, cache, "explorer.menu.cm.mergeInConflicts");
        fProvider = fileProvider;
        fCache = cache;
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        fExecutorService = executorService;
        // Needs fSelectedFiles assigned first, because setState walks that list.
        setState();
        fFileRevisionDifferencer = new SCFileRevisionDifferencer(fCache.getAdapter(),
                                                                 SCAdapterConnectionManager.getInstance().getProject());
    }

    /**
     * Disables the action if any selected file is NOT_UNDER_CM or UNKNOWN, and otherwise enables
     * it; an empty selection leaves it enabled. For example, one CONFLICTED file plus one
     * NOT_UNDER_CM file disables it.
     */
    private void setState() {
        boolean state = true;
        for (FileSystemEntry fileSystemEntry : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(fileSystemEntry);
            if (status == LocalStatus.NOT_UNDER_CM || status == LocalStatus.UNKNOWN) {
                state = false;
            }
        }
        this.setEnabled(state);
    }

    @Override
    public boolean isApplicable() {
        // True as soon as at least one entry meets every condition: it is non-null, it is not a
        // real directory, it is CONFLICTED, and the current adapter supports both
        // GET_CONFLICT_REVISION and EXPORT. A selection of a directory and a conflicted file
        // therefore counts as applicable.
        boolean mergeInConflictsApplicable = false;
        for (FileSystemEntry fileSystemEntry : fSelectedFiles) {
            LocalStatus status = getLocalStatusForFile(fileSystemEntry);
            InternalCMAdapter adapter = SCAdapterConnectionManager.getInstance().getAdapter();
            if (fileSystemEntry != null && !SCStatusCacheUtil.isRealDirectory(fileSystemEntry) && adapter.isFeatureSupported(AdapterSupportedFeature.GET_CONFLICT_REVISION) && adapter.isFeatureSupported(AdapterSupportedFeature.EXPORT)) {
                if (status == LocalStatus.CONFLICTED) {
                    mergeInConflictsApplicable = true;
                }
            }
        }
        return mergeInConflictsApplicable;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Uses the provider's current selection rather than fSelectedFiles, converting the paths
        // on the calling thread so the executor task only captures the final list.
        String[] filesSelected = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String fileStr : filesSelected) {
            files.add(new File(fileStr));
        }
        fExecutorService.execute(new Runnable() {
            public void run() {
                for (File file : files) {
                    // The state is read from the cache when the task runs; files with no cached
                    // state or not CONFLICTED are skipped silently.
                    FileState state = fCache.getFileState(file);
                    try {
                        if (state != null && state.getLocalStatus() == LocalStatus.CONFLICTED) {
                            showConflicts(file);
                        }
                    } catch (ConfigurationManagementException e1) {
                        SCExceptionHandler.handle(e1);
                    }
                }
            }
        });
    }

    private void showConflicts(File localPath) throws ConfigurationManagementException {
        try {
            // Marker detection reads the file, and an IOException from that read or from the
            // extraction path is wrapped so the caller's single catch handles it.
            if (new ConflictMarkerDetector(localPath).detectConflicts()) {
                extractConflictMarkers(localPath);
            }
            else {
                exportConflictAndShow(localPath);
            }
        } catch (IOException e) {
            throw new ConfigurationManagementException(e);
        }
    }

    private static void extractConflictMarkers(File localPath) throws ConfigurationManagementException {
        final CFBConflictMarkerExtractorDialog dialog = new CFBConflictMarkerExtractorDialog(localPath,
                                                                                             getConflictMarkersFoundMessage(localPath));
        dialog.setTitle(CFBSCResources.getString("explorer.menu.cm.mergeInConflicts"));
        dialog.show();
    }

    /**
     * Builds the dialog text as the formatted "conflicts found" string, filled with the absolute
     * path and the marker form, then a blank line, then the explanation of what extraction does.
     */
    private static String getConflictMarkersFoundMessage(File path) {
        return CFBSCResources.getStringWithHoles("extractConflictMarkers.conflictsFound",
                                                 path.getAbsolutePath(), ConflictMarkerForm.getForm()) +
               "\n\n" +
               CFBSCResources.getString("extractConflictMarkers.whatExtractDoes");
    }

    private void exportConflictAndShow(File localPath) throws ConfigurationManagementException {
        // Delegates to the differencer built in the constructor from the cache's adapter and the
        // connection manager's project.
        fFileRevisionDifferencer.showDifferenceToConflictCause(localPath);
    }
}
