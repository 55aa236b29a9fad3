// Stand-in for the host's ordering of adapter factories: compares them by name.
package com.mathworks.cmlink.util.adapter;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;

import java.util.Comparator;

public class AdapterFactoryComparator implements Comparator<InternalCMAdapterFactory> {

    @Override
    public int compare(final InternalCMAdapterFactory first, final InternalCMAdapterFactory second) {
        return first.getName().compareTo(second.getName());
    }
}
