// Stand-in for the host's way of grouping table rows: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

public interface GroupingMode<T> {

    // Name of the group the item belongs to.
    String getGroup(T item);
}
