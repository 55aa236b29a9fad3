// Stand-in for the host's source control plug-in point of the file browser: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.io.File;
import java.util.List;

public interface SourceControlManagerPlugin {

    // The file browser's table, its configuration and its slot for extra components.
    void setConfiguration(GroupingTableConfiguration<FileSystemEntry> configuration, FileTable table,
                          ComponentInjector injector);

    GroupingTableColumn<FileSystemEntry> getStatusColumn();

    // Told of each folder the file browser shows.
    void checkForSourceControl(File directory);

    // Asked before a delete; anything but JOptionPane.OK_OPTION cancels it.
    int warnIfUnderSourceControl(List<FileSystemEntry> entries);
}
