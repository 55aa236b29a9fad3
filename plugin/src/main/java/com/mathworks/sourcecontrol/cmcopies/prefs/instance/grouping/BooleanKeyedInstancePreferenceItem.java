/*
 * Binds a boolean instance preference to PreferenceStorage by encoding values as "1" or "0". The
 * default is encoded the same way, so false becomes "0" before the superclass stores it.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs.instance.grouping;

import com.mathworks.sourcecontrol.cmcopies.prefs.BooleanMapUtil;
import com.mathworks.sourcecontrol.cmcopies.prefs.PreferenceStorage;

public abstract class  BooleanKeyedInstancePreferenceItem extends KeyedInstancePreferenceItem<Boolean> {

    protected BooleanKeyedInstancePreferenceItem(PreferenceStorage storage,
                                                 String key,
                                                 boolean defaultValue) {
        super(storage, key, BooleanMapUtil.convert(defaultValue));
    }

    @Override
    protected String serialize(Boolean value) {
        return BooleanMapUtil.convert(value);
    }

    @Override
    protected Boolean deserialize(String value) {
        // Any string other than "1", such as "true", deserializes to false.
        return BooleanMapUtil.convert(value);
    }

    @Override
    public Class<Boolean> getType() {
        return Boolean.class;
    }

}
