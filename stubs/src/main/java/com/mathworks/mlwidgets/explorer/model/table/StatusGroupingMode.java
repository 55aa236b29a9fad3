// Stand-in for the host's grouping of file browser rows by a status: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.model.table;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.util.Converter;
import com.mathworks.widgets.grouptable.GroupingMode;

import java.util.Comparator;

public class StatusGroupingMode implements GroupingMode<FileSystemEntry> {

    private final Converter<FileSystemEntry, String> fStatusOf;

    // Groups entries by the status string statusOf gives them, for the column with the given key; the launcher
    // orders the groups by their names, so the comparator and the key are not kept.
    public StatusGroupingMode(final Converter<FileSystemEntry, String> statusOf,
                              final Comparator<FileSystemEntry> comparator, final String key) {
        fStatusOf = statusOf;
    }

    @Override
    public String getGroup(final FileSystemEntry entry) {
        return fStatusOf.convert(entry);
    }
}
