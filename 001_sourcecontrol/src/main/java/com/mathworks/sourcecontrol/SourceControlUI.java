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
 * Singleton giving the file browser's table and configuration, which SCAdapterConnectionManager
 * holds; methods other than getInstance and the static ones need setConfiguration first.
 */
public final class SourceControlUI
{

    public static SourceControlUI getInstance()
    {
        return SourceControlUIHolder.INSTANCE;
    }

    /**
     * Adds a new tooltip affordance each time it is called, so calling it twice with one
     * configuration adds two.
     */
    void setConfiguration(GroupingTableConfiguration<FileSystemEntry> argConfiguration,
                          FileTable argTable,
                          ComponentInjector progressBar)
    {
        SCAdapterConnectionManager.getInstance().setConfiguration(argConfiguration, argTable, progressBar);
    }

    static GroupingTableColumn<FileSystemEntry> getStatusColumn()
    {
        return SCStatusColumn.getColumn();
    }

    static int warnFileSystemChanges() {
        // Returns the JOptionPane YES_NO result code chosen by the user.
        return MJOptionPane.showConfirmDialog(getExplorer(), CFBSCResources.getString("cfb.filesystem.changes.warning"), CFBSCResources.getString("undo.ui.warningDialog.title"), JOptionPane.YES_NO_OPTION, -1);
    }

    ComponentInjector getProgressBar() {
        return SCAdapterConnectionManager.getInstance().getProgressBar();
    }

    /**
     * Looks up the desktop client by its registered title.
     */
    public static Component getExplorer() {
        return MatlabDesktopServices.getDesktop().getClient("Current Directory");
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, thread-safely by class
     * initialization.
     */
    private static class SourceControlUIHolder
    {
        private static final SourceControlUI INSTANCE = new SourceControlUI();
    }
}
