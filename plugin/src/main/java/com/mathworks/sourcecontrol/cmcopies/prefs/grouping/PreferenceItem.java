/*
 * Contract for a named, typed, disposable preference value that notifies registered listeners of
 * changes; getType exposes T at runtime.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.grouping;

import com.mathworks.util.Disposable;

/**
 * Read/write for a single item.
 */
public interface  PreferenceItem<T> extends Disposable {

    String getName();
    
    void add(PreferenceItemListener listener);
    void remove(PreferenceItemListener listener);

    void setValue(T value);
    T getValue();
    
    Class<T> getType();

}
