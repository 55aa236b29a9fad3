/*
 * A named, disposable collection of preference items of mixed value types.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.grouping;

import com.mathworks.util.Disposable;

import java.util.List;

public interface  PreferenceGroup extends Disposable {
    
    List<PreferenceItem<?>> getChildItems();
    
    String getName();

}
