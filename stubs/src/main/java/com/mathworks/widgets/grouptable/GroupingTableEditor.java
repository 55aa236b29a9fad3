// Stand-in for the host's cell editor of a grouping table (the plug-in only passes null): only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

public interface GroupingTableEditor<T> {
}
