package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.table.StatusGroupingMode;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.icon.IconConcatonator;
import com.mathworks.util.Converter;
import com.mathworks.widgets.grouptable.GroupingMode;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableEditor;

import java.io.File;
import java.util.Comparator;

import javax.swing.Icon;

/**
 * Helper class for showing an SC status column.
 */
public final class SCStatusColumn
{
    public static final String KEY = "status";
    private static LocalStatus sDefaultStatus = LocalStatus.UNKNOWN;

    SCStatusColumn()
    {
    }

    public static GroupingTableColumn<FileSystemEntry> getColumn()
    {
        String columnName = CFBSCResources.getString("explorer.status.column");

        Class<Icon> iconColumnType = Icon.class;
        Icon defaultIcon = null;
        IconConverter converter = new IconConverter();
        // Grouping and sorting both use the status string, so checked-out files (suffix " *") form
        // their own group and sort next to the same status.
        Converter<FileSystemEntry, String> keyExtractor =
                new Converter<FileSystemEntry, String>()
        {
            @Override
            public String convert(FileSystemEntry entry)
            {
                return getStatusString(entry);
            }
        };
        GroupingTableEditor editor = null;
        Comparator<FileSystemEntry> entryComparator = getEntryComparator();
        StatusGroupingMode statusGroupingMode =
                new StatusGroupingMode(keyExtractor, entryComparator, KEY);
        // Created hidden (false); it is shown only once a cache reports source control use.
        return new GroupingTableColumn<FileSystemEntry>(KEY, columnName, false,
                iconColumnType, defaultIcon, converter, editor, entryComparator,
                new GroupingMode[]{statusGroupingMode});
    }

    private static Comparator<FileSystemEntry> getEntryComparator()
    {
        return new Comparator<FileSystemEntry>()
        {
            @Override
            public int compare(FileSystemEntry f1, FileSystemEntry f2)
            {
                return entryCompare(f1, f2);
            }

            private int entryCompare(FileSystemEntry f1, FileSystemEntry f2)
            {
                return getStatusString(f1).compareTo(getStatusString(f2));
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
        // Assumes a non-null cache; getStatusString calls this only after isTrackable confirms a
        // valid adapter.
        return getStatus(SCAdapterConnectionManager.getInstance().getStatusCache().getFileState(file));
    }

    private static boolean isCheckedOut(FileSystemEntry entry)
    {
        File file = entry.getLocation().toFile();
        FileState fileState = SCAdapterConnectionManager.getInstance().getStatusCache().getFileState(file);
        return fileState != null && fileState.hasLock();
    }

    private static String getStatusString(FileSystemEntry entry)
    {
        // Entries that cannot be tracked show the default status.
        if (!isTrackable(entry))
        {
            return sDefaultStatus.toString();
        }

        LocalStatus status = getStatus(entry);

        String statusValue = status.toString();
        if (status != LocalStatus.NOT_UNDER_CM &&
            status != LocalStatus.IGNORED &&
            isCheckedOut(entry))
        {
            // Marks files that are checked out, e.g. a status shown as "Modified" becomes
            // "Modified *".
            statusValue += " *";
        }
        
        return statusValue;
    }
    
    
    /**
     * Directories are untracked when the adapter reports FOLDERS_NOT_STORED; everything is
     * untracked without a valid adapter.
     */
    static boolean isTrackable(FileSystemEntry entry)
    {
        SCAdapterConnectionManager mgr = SCAdapterConnectionManager.getInstance();
        if (!SCAdapterConnectionManager.cacheHasValidAdapter())
        {
            return false;
        }

        return adapterTracksFolders(mgr.getAdapter()) || !SCStatusCacheUtil.isRealDirectory(entry);
    }

    static boolean adapterTracksFolders(InternalCMAdapter adapter)
    {
        return !adapter.isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED);
    }

    /**
     * Converts an entry to its status icon.
     */
    private static class IconConverter implements Converter<FileSystemEntry, Icon>
    {
        @Override
        public Icon convert(FileSystemEntry entry)
        {
            if (!isTrackable(entry))
            {
                return new StringIcon(getIcon(LocalStatus.UNKNOWN, false), " ");
            }

            LocalStatus status;
            try
            {
                // A failed lookup falls back to UNKNOWN so that rendering does not throw.
                status = getStatus(entry);
            }
            catch (Exception e)
            {
                status = LocalStatus.UNKNOWN;
            }

            boolean isCheckedOut = isCheckedOut(entry);
            return new StringIcon(getIcon(status, isCheckedOut), " ");
        }
    }

    public static Icon getIcon(LocalStatus status, boolean isCheckedOut)
    {
        Icon icon;
        // The checked-out overlay is added only for controlled, locked files; otherwise the plain
        // status icon is used.
        if (status == LocalStatus.NOT_UNDER_CM ||
            status == LocalStatus.IGNORED ||
            !isCheckedOut)
        {
            icon = CFBSCIcons.getIcon(status);
        }
        else
        {
            icon = new IconConcatonator()
                    .addIcon(CFBSCIcons.getIcon(status))
                    .addIcon(CFBSCIcons.getIcon("icon.status.checkedOut"))
                    .generate();
        }
        return icon;
    }
}
