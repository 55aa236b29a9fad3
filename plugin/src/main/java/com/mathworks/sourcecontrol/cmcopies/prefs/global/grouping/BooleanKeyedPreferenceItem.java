/*
 * Stores a boolean global preference as "1" or "0" through a ProjectGlobalPreferenceManager built
 * for this item's prefixed key, with the default encoded the same way. Subclasses supply only the
 * suffix, the default and the name.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.global.grouping;

import com.mathworks.sourcecontrol.cmcopies.prefs.BooleanMapUtil;
import com.mathworks.sourcecontrol.cmcopies.prefs.global.ProjectGlobalPreferenceManager;

public abstract class  BooleanKeyedPreferenceItem extends KeyedPreferenceItem<Boolean> {
    
    private final ProjectGlobalPreferenceManager fPreferenceManager;

    public BooleanKeyedPreferenceItem(String suffix,
                                      boolean defaultValue) {
        super(suffix);
        // getKey is usable here because the superclass constructor has already built the key from
        // the suffix.
        fPreferenceManager = new ProjectGlobalPreferenceManager(getKey(),
                                                                BooleanMapUtil.convert(defaultValue));
    }
    
    @Override
    public void setValue(Boolean value) {
        fPreferenceManager.setString(BooleanMapUtil.convert(value));
    }

    @Override
    public Boolean getValue() {
        // Any stored string other than "1" reads as false.
        return BooleanMapUtil.convert(fPreferenceManager.getString());
    }

    @Override
    public Class<Boolean> getType() {
        return Boolean.class;
    }

}
