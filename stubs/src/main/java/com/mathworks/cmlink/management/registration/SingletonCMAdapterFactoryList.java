// Stand-in for the host's registry of source-control adapter factories: only the members the plug-in calls.
package com.mathworks.cmlink.management.registration;

import com.mathworks.cmlink.implementations.svnkit.SVNKitAdapterFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;

import java.util.Collection;
import java.util.List;

public class SingletonCMAdapterFactoryList {

    private static final SingletonCMAdapterFactoryList sInstance = new SingletonCMAdapterFactoryList();

    // The one integration here: Subversion through SVNKit.
    private final List<InternalCMAdapterFactory> fFactories = List.of(new SVNKitAdapterFactory());

    private SingletonCMAdapterFactoryList() {
    }

    public static SingletonCMAdapterFactoryList getInstance() {
        return sInstance;
    }

    public Collection<InternalCMAdapterFactory> getFactories() {
        return fFactories;
    }
}
