// Stand-in for the host's grouping table configuration: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Columns, their visibility, the grouping and the affordances of one table; listeners hear of each change of columns
// and affordances.
public class GroupingTableConfiguration<T> {

    private final List<GroupingTableColumn<T>> fColumns = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> fVisible = new ConcurrentHashMap<>();
    private final List<Affordance<T>> fAffordances = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> fListeners = new CopyOnWriteArrayList<>();
    private volatile GroupingTableColumn<T> fGroupColumn;
    private volatile GroupingMode<T> fGroupMode;

    // Adds a column, visible as the column says.
    public void addColumn(final GroupingTableColumn<T> column) {
        fColumns.add(column);
        fVisible.put(column.getKey(), column.isVisibleByDefault());
        fireChanged();
    }

    public List<GroupingTableColumn<T>> getColumns() {
        return new ArrayList<>(fColumns);
    }

    public GroupingTableColumn<T> getColumnByKey(final String key) {
        for (final GroupingTableColumn<T> column : fColumns) {
            if (column.getKey().equals(key)) {
                return column;
            }
        }
        return null;
    }

    public boolean isColumnVisible(final GroupingTableColumn<T> column) {
        return Boolean.TRUE.equals(fVisible.get(column.getKey()));
    }

    public void setColumnVisible(final GroupingTableColumn<T> column, final boolean visible) {
        fVisible.put(column.getKey(), visible);
        fireChanged();
    }

    // persist: the host also saves the choice for the next table built; the stand-in keeps none.
    public void setColumnVisible(final GroupingTableColumn<T> column, final boolean visible, final boolean persist) {
        setColumnVisible(column, visible);
    }

    // Groups the rows by the column's mode; null and null: the rows are not grouped.
    public void setGrouping(final GroupingTableColumn<T> column, final GroupingMode<T> mode) {
        fGroupColumn = column;
        fGroupMode = mode;
    }

    // The column the rows are grouped by, or null.
    public GroupingTableColumn<T> getGroupColumn() {
        return fGroupColumn;
    }

    public GroupingMode<T> getGroupMode() {
        return fGroupMode;
    }

    public void addAffordance(final Affordance<T> affordance) {
        fAffordances.add(affordance);
        fireChanged();
    }

    public List<Affordance<T>> getAffordances() {
        return new ArrayList<>(fAffordances);
    }

    public void addChangeListener(final ChangeListener listener) {
        fListeners.add(listener);
    }

    private void fireChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (final ChangeListener listener : fListeners) {
            listener.stateChanged(event);
        }
    }
}
