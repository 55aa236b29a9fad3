// Stand-in for the host's way of grouping table rows: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import java.util.Comparator;

public interface GroupingMode<T> {

    // Key of the column this mode groups by.
    String getKey();

    // Name of the group the item belongs to.
    String getGroup(T item);

    // Order of the items inside a group.
    Comparator<T> getComparator();
}
