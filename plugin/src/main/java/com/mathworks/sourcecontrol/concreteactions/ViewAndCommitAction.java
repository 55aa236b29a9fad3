/*
 * Opens the commit window listing the changed files within the selection, as paths relative to the
 * project cache root. The changeset is read from the status cache once, in the constructor, so
 * both enablement and the listed files reflect that snapshot. Folders expand to every changed file
 * beneath them, and plain files are listed only when they are in the changeset.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.commitfiles.CommitWindow;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public final class ViewAndCommitAction extends CMAction
{
    private InternalCMAdapter fAdapter;
    private Collection<File> fModifiedFiles;
    private List<FileSystemEntry> fSelectedFiles;
    /**
     * Loaded once when the class is initialized; a missing bundle or icon key throws
     * MissingResourceException at that point.
     */
    private static ResourceBundle sResIcons =
            ResourceBundle.getBundle( "com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS" );

    public ViewAndCommitAction(InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selectedFiles)
    {
        super(adapter, cache, "viewandcommit.action",
                CMUtilIcons.getIcon(sResIcons.getString("icon.commit")));
        fAdapter = adapter;
        fModifiedFiles = cache.getChangeset();
        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
    }

    void setState()
    {
        try {
            // Enabled when the snapshot holds changes or the adapter allows an empty commit; if
            // that query fails, the action is disabled.
            setEnabled(!fModifiedFiles.isEmpty() || fAdapter.canCommitEmpty());
        }
        catch (ConfigurationManagementException e) {
            setEnabled(false);
        }
    }

    public boolean isApplicable()
    {
        return true;
    }

    public void actionPerformed(ActionEvent e)
    {
        List<String> modifiedFiles = assembleSelectedModifiedFilesList(fSelectedFiles);
        CommitWindow.getInstance().display(modifiedFiles);
    }

    private List<String> assembleSelectedModifiedFilesList(List<FileSystemEntry> selectedFiles)
    {
        List<String> modifiedFilesList = new ArrayList<String>();

        // Results are appended in selection order without deduplication, so a file selected
        // directly and also through its folder appears twice.
        for (FileSystemEntry entry : selectedFiles) {
            if (entry.isFolder()) {
                modifiedFilesList.addAll(getModifiedChildren(entry));
            }
            else {
                if (fileIsModified(entry)) {
                    modifiedFilesList.add(getModifiedFileDisplayName(entry.toString()));
                }
            }
        }
        return modifiedFilesList;
    }

    private boolean fileIsModified(FileSystemEntry entry)
    {
        File modifiedFile = entry.getLocation().toFile();
        // Matching relies on File equality, so the entry's file must have the same path form as
        // the changeset entry.
        return fModifiedFiles.contains(modifiedFile);
    }

    private List<String> getModifiedChildren(FileSystemEntry entry)
    {
        List<String> children = new ArrayList<String>();

        for (File modifiedFile : fModifiedFiles) {
            if (isDescendant(modifiedFile, entry)) {
                children.add(getModifiedFileDisplayName(modifiedFile.toString()));
            }
        }

        return children;
    }

    private static boolean isDescendant(File modifiedFile, FileSystemEntry entry)
    {
        Path parent = entry.getLocation().toFile().toPath();
        // Path.startsWith compares whole name elements, so folder /p/src matches /p/src/a.m but
        // not /p/srcx/a.m, and it matches the folder itself.
        return modifiedFile.toPath().startsWith(parent);
    }

    private static String getModifiedFileDisplayName(String absolutePath)
    {
        // Drops the cache root plus one separator character: with root /proj (5 characters),
        // /proj/src/f.m becomes substring(6), which is src/f.m. This assumes the path begins with
        // that root.
        return absolutePath.substring(SCAdapterConnectionManager.getInstance().getProject().getCacheRoot().toString().length() + 1, absolutePath.length());
    }
}
