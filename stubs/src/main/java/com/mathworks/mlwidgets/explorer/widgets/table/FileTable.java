// Stand-in for the host's file browser table: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.widgets.table;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class FileTable extends JTable {

    private final GroupingModel fGroupingModel = new GroupingModel();

    public GroupingModel getGroupingModel() {
        return fGroupingModel;
    }

    // The grouping of the rows, which the table's owner makes.
    public final class GroupingModel {

        // Regroups the rows from their current values: tells the table's owner through a "grouping" property change.
        public void reset() {
            firePropertyChange("grouping", false, true);
        }

        // Shows the rows' current values.
        public void refresh() {
            if (getModel() instanceof AbstractTableModel && getModel().getRowCount() > 0) {
                ((AbstractTableModel) getModel()).fireTableRowsUpdated(0, getModel().getRowCount() - 1);
            }
            repaint();
        }
    }
}
