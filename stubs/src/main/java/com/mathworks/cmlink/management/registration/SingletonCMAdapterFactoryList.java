// Stand-in for the host's registry of source-control adapter factories: only the members the plug-in calls.
package com.mathworks.cmlink.management.registration;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;

import java.util.Collection;
import java.util.Collections;

public class SingletonCMAdapterFactoryList {

    private static final SingletonCMAdapterFactoryList sInstance = new SingletonCMAdapterFactoryList();

    private SingletonCMAdapterFactoryList() {
    }

    public static SingletonCMAdapterFactoryList getInstance() {
        return sInstance;
    }

    // Empty until the SVNKit adapter factory stand-in is registered here.
    public Collection<InternalCMAdapterFactory> getFactories() {
        return Collections.emptyList();
    }
}
