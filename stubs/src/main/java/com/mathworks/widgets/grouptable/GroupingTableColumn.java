// Stand-in for the host's grouping table column: only the members the plug-in calls.
package com.mathworks.widgets.grouptable;

import com.mathworks.util.Converter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GroupingTableColumn<T> {

    private final String fKey;
    private volatile String fName;
    private final boolean fVisibleByDefault;
    private final Class<?> fType;
    private final Object fDefaultValue;
    private final Converter<T, ?> fConverter;
    private final Comparator<T> fComparator;
    private final List<GroupingMode<T>> fGroupingModes;

    // The stand-in edits no cells, so the editor is not kept.
    @SafeVarargs
    public GroupingTableColumn(final String key, final String name, final boolean visibleByDefault,
                               final Class<?> type, final Object defaultValue, final Converter<T, ?> converter,
                               final GroupingTableEditor<T> editor, final Comparator<T> comparator,
                               final GroupingMode<T>... groupingModes) {
        fKey = key;
        fName = name;
        fVisibleByDefault = visibleByDefault;
        fType = type;
        fDefaultValue = defaultValue;
        fConverter = converter;
        fComparator = comparator;
        fGroupingModes = List.copyOf(Arrays.asList(groupingModes));
    }

    public String getKey() {
        return fKey;
    }

    // The header text.
    public String getName() {
        return fName;
    }

    public void setName(final String name) {
        fName = name;
    }

    public boolean isVisibleByDefault() {
        return fVisibleByDefault;
    }

    public Class<?> getType() {
        return fType;
    }

    // The cell value of an item: the converter's result, or the default value when there is none.
    public Object getValue(final T item) {
        final Object value = fConverter == null ? null : fConverter.convert(item);
        return value != null ? value : fDefaultValue;
    }

    // How the rows are sorted by this column.
    public Comparator<T> getComparator() {
        return fComparator;
    }

    public List<GroupingMode<T>> getGroupingModes() {
        return fGroupingModes;
    }
}
