/*
 * Adapts the file browser's plugin interface to this package by forwarding each call to a
 * singleton. Directory checks and delete warnings go to SCAdapterConnectionManager, while
 * configuration and the status column go to SourceControlUI. The class keeps no state of its own;
 * setConfiguration passes the table, configuration and injector along so both singletons share
 * them.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.util.SourceControlManagerPlugin;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.io.File;
import java.util.List;

public class SourceControlManagerPluginImpl implements SourceControlManagerPlugin
{
    public void checkForSourceControl(File argDirectory)
    {
        SCAdapterConnectionManager.getInstance().checkForSourceControl(argDirectory);
    }

    /**
     * Must run before any status column call, since SourceControlUI and SCAdapterConnectionManager
     * use the configuration and table stored here.
     */
    @Override
    public void setConfiguration(GroupingTableConfiguration<FileSystemEntry> configuration, FileTable fileTable,
                                 ComponentInjector injector)
    {
        SourceControlUI.getInstance().setConfiguration(configuration, fileTable, injector);
    }

    @Override
    public GroupingTableColumn<FileSystemEntry> getStatusColumn()
    {
        // The column comes from a static call that does not read the stored configuration, so it
        // can be fetched before setConfiguration has run.
        return SourceControlUI.getStatusColumn();
    }

    @Override
    public int warnIfUnderSourceControl(List<FileSystemEntry> entries)
    {
        return SCAdapterConnectionManager.getInstance().warnIfUnderSourceControl(entries);
    }

}
