/*
 * Builds the file table's status column: each row shows an icon for its source control status, and
 * rows sort and group by that status's string. Every lookup goes through the
 * SCAdapterConnectionManager singleton's status and rolled-up caches at the moment of the call. An
 * entry counts as untrackable when there is no valid adapter, or when it is a real folder, the
 * adapter declares that folders are not stored, and the folder has no rolled-up status.
 * Untrackable entries show the UNKNOWN icon and group under the default status string. The icon
 * gains a checked-out mark when the cached state holds a lock.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;
import com.mathworks.cmlink.util.ui.icon.CmlinkIcons;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.table.StatusGroupingMode;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.icon.IconConcatonator;
import com.mathworks.util.Converter;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableEditor;

import java.io.File;
import java.util.Comparator;

import javax.swing.Icon;

/**
 * Contains the static {@link GroupingTableColumn} used to display the status of a
 * {@link FileSystemEntry}
 *
 */
public final class SCStatusColumn
{

    public static final String KEY = "status";
    /**
     * Fallback for a missing file state and for untrackable entries.
     */
    private static LocalStatus sDefaultStatus = LocalStatus.UNKNOWN;

    SCStatusColumn()
    {
    }


    public static GroupingTableColumn<FileSystemEntry> getColumn()
    {
        final String displayName = CFBSCResources.getString("explorer.status.column");

        final Converter<FileSystemEntry, Icon> cellProcessor = new IconConverter();
        final Converter<FileSystemEntry, String> groupingColumnValueConverter =
                new Converter<FileSystemEntry, String>()
                {
                    @Override
                    public String convert(final FileSystemEntry ent)
                    {
                        return getStatusString(ent);
                    }
                };
        // The same comparator drives both sorting and the grouping mode, so group order matches
        // sort order.
        final Comparator<FileSystemEntry> comparator = getEntryComparator();
        final StatusGroupingMode mode = new StatusGroupingMode(groupingColumnValueConverter,
                                                               comparator, KEY);

        // Display-only column: not editable, no default value and no editor.
        final boolean editable = false;
        final Class<Icon> dataTypeClass = Icon.class;
        final Icon defaultValue = null;
        final GroupingTableEditor<FileSystemEntry> editor = null;

        return new GroupingTableColumn<FileSystemEntry>(
                KEY,
                displayName,
                editable,
                dataTypeClass,
                defaultValue,
                cellProcessor,
                editor,
                comparator,
                mode);
    }

    private static Comparator<FileSystemEntry> getEntryComparator()
    {
        return new Comparator<FileSystemEntry>()
        {
            @Override
            public int compare(final FileSystemEntry ent1, final FileSystemEntry ent2)
            {
                return entryCompare(ent1, ent2);
            }

            private int entryCompare(final FileSystemEntry ent1,
                                     final FileSystemEntry ent2)
            {
                // Orders by status text, not by enum order; an untrackable entry compares with the
                // default status's string.
                return getStatusString(ent1).compareTo(getStatusString(ent2));
            }
        };
    }

    public static LocalStatus getStatus(FileState fileState)
    {
        return (fileState == null) ? sDefaultStatus : fileState.getLocalStatus();
    }

    private static LocalStatus getStatus(FileSystemEntry entry)
    {
        File file = entry.getLocation().toFile();
        return getStatus(SCAdapterConnectionManager.getInstance().getStatusCache().getFileState(file));
    }

    /**
     * Determines if the file represented by this {@code FileSystemEntry} is currently checked out.
     *
     * @param ent the {@code FileSystemEntry}.
     * @return true if the file is checked out to the current user.
     */
    public static boolean isCheckedOut(final FileSystemEntry ent)
    {
        final CmStatusCache cache;
        cache = SCAdapterConnectionManager.getInstance().getStatusCache();
        // With no cache no lock can be known, so the result is false.
        if (cache != null) {
            final InternalFileState state = cache.getFileState(ent.getLocation().toFile());
            return state != null && state.hasLock();
        }
        else {
            return false;
        }
    }

    /**
     * Returns the string representation of the status of a {@link FileSystemEntry}.
     *
     * @param ent the {@link FileSystemEntry} to get the status of.
     * @return the string representation of the status of {@code ent}.
     */
    private static String getStatusString(final FileSystemEntry ent)
    {
        // Untrackable entries share one string, so they fall into a single group.
        if (!isTrackable(ent)) {
            return sDefaultStatus.toString();
        }
        return SCStatusCacheUtil.getStatusString(ent);
    }

    /**
     * Determines if the status of the passed {@link FileSystemEntry} can be tracked by the
     * current source control adapter.
     *
     * @param ent the file or folder to be analyzed.
     * @return true if {@code ent} is trackable; false otherwise.
     */
    static boolean isTrackable(final FileSystemEntry ent)
    {
        final SCAdapterConnectionManager manager = SCAdapterConnectionManager.getInstance();
        // The adapter is only fetched once the manager confirms a valid one.
        if (!SCAdapterConnectionManager.cacheHasValidAdapter()) {
            return false;
        }
        final InternalCMAdapter adapter = manager.getAdapter();
        // With an adapter declaring FOLDERS_NOT_STORED, a real folder with no rolled-up status
        // gives false, while a plain file under the same adapter gives true.
        return (adapter != null) && (adapterTracksFolders(adapter)
                || !SCStatusCacheUtil.isRealDirectory(ent)
                || isFolderWithRolledUpStatus(ent));
    }

    static boolean isFolderWithRolledUpStatus(final FileSystemEntry ent)
    {
        final File file = ent.getLocation().toFile();
        return SCAdapterConnectionManager.getInstance().getRolledUpStatusCache()
                .hasRolledUpStatus(file);
    }

    static boolean adapterTracksFolders(InternalCMAdapter adapter)
    {
        // True unless the adapter declares FOLDERS_NOT_STORED.
        return !adapter.isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED);
    }

    private static class IconConverter implements Converter<FileSystemEntry, Icon>
    {
        public Icon convert(final FileSystemEntry ent)
        {
            // Entries that are not trackable, including when there is no cache,
            // get the icon for an unknown status.
            if (!isTrackable(ent)) {
                return new StringIcon(getIcon(LocalStatus.UNKNOWN, false), " ");
            }

            LocalStatus status;
            try {
                status = SCStatusCacheUtil.getDisplayStatusForFile(
                        ent,
                        SCAdapterConnectionManager.getInstance().getStatusCache());
            }
            catch (Exception e) {
                // A failing cache lookup shows UNKNOWN instead of breaking cell rendering.
                status = LocalStatus.UNKNOWN;
            }
            Icon icon = getIcon(status, isCheckedOut(ent));
            return new StringIcon(icon, " ");
        }
    }

    public static Icon getIcon(LocalStatus status, boolean isCheckedOut)
    {
        Icon toReturn;
        // For example, MODIFIED and checked out gives the status icon followed by the checked-out
        // icon, while NOT_UNDER_CM or IGNORED always gives the plain status icon even with a lock.
        if ((status == LocalStatus.NOT_UNDER_CM) || (status == LocalStatus.IGNORED) || !isCheckedOut) {
            toReturn = CmlinkIcons.getIcon(status);
        }
        else {
            toReturn = new IconConcatonator()
                    .addIcon(CmlinkIcons.getIcon(status))
                    .addIcon(CmlinkIcons.getCheckedOutIcon())
                    .generate();
        }
        return toReturn;
    }
}
