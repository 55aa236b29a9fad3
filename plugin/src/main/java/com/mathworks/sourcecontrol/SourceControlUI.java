/*
 * Shows, hides and refreshes the file browser's source-control status column, and raises related
 * dialogs. Column work runs through ThreadUtils.invokeOnEDTSynchronously, so the Swing table is
 * touched on the event thread while the caller waits. The column is found in the configuration by
 * the key "status". When the table is grouped by that column, the grouping model is rebuilt so
 * that groups follow the new statuses.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Singleton holding the file browser's table and configuration, which it also hands to
 * SCAdapterConnectionManager; methods other than getInstance and the static ones need
 * setConfiguration first.
 */
public final class SourceControlUI
{
    private GroupingTableConfiguration<FileSystemEntry> fConfiguration = null;
    private FileTable fTable = null;
    private ComponentInjector fProgressBar;

    public static SourceControlUI getInstance()
    {
        return SourceControlUIHolder.INSTANCE;
    }

    void setConfiguration(GroupingTableConfiguration<FileSystemEntry> argConfiguration,
                          FileTable argTable,
                          ComponentInjector progressBar)
    {
        fConfiguration = argConfiguration;
        fTable = argTable;
        fProgressBar = progressBar;
        SCAdapterConnectionManager.getInstance().setConfiguration(argConfiguration, argTable, progressBar);
    }

    static GroupingTableColumn<FileSystemEntry> getStatusColumn()
    {
        return SCStatusColumn.getColumn();
    }

    /**
     * Returns the option chosen in a yes/no dialog parented on the Current Directory client, for
     * callers to compare with JOptionPane constants.
     */
    static int warnFileSystemChanges() {
        return MJOptionPane.showConfirmDialog(getExplorer(), CFBSCResources.getString("cfb.filesystem.changes.warning"), CFBSCResources.getString("undo.ui.warningDialog.title"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
    }

    void turnOnStatusColumn(final String location)
    {
        // The header is renamed on the calling thread; only the visibility change is sent to the
        // event thread.
        fConfiguration.getColumnByKey("status").setName(location);
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                fConfiguration.setColumnVisible(fConfiguration.getColumnByKey("status"), true, false);
            }
        });
        // Refreshing after showing makes a table grouped by status regroup with current values.
        refreshStatusColumn();
    }

    void refreshStatusColumn()
    {
        ThreadUtils.invokeOnEDTSynchronously(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a grouped table whose group column is status has its model reset and
                // refreshed; any other mode just revalidates and repaints.
                if (fConfiguration.getGroupMode() != null)
                {
                    if (fConfiguration.getGroupColumn().getKey().equals("status"))
                    {
                        fTable.getGroupingModel().reset();
                        fTable.getGroupingModel().refresh();
                    }
                }
                fTable.revalidate();
                fTable.repaint();
            }
        });
    }

    ComponentInjector getProgressBar() {
        return fProgressBar;
    }

    public static Component getExplorer() {
        return MatlabDesktopServices.getDesktop().getClient("Current Directory");
    }

    void turnOffStatusColumn()
    {
        ThreadUtils.invokeOnEDTSynchronously(new Runnable() {
            @Override
            public void run() {
                // Hiding is not followed by a refresh, unlike turnOnStatusColumn.
                fConfiguration.setColumnVisible(fConfiguration.getColumnByKey("status"), false);
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, once and thread-safely, by
     * the JVM's class-initialization rules.
     */
    private static class SourceControlUIHolder
    {
        private static final SourceControlUI INSTANCE = new SourceControlUI();
    }
}
