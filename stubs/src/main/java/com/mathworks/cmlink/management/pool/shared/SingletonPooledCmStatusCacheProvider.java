// Stand-in for the host's shared pool of status caches: only the members the plug-in calls.
package com.mathworks.cmlink.management.pool.shared;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.AdapterStatusCache;
import com.mathworks.cmlink.management.cache.CMStatusCacheListener;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.management.cache.CmStatusCacheDecorator;
import com.mathworks.cmlink.management.cache.NotUnderCMStatusCache;
import com.mathworks.cmlink.management.pool.CmStatusCacheProvider;
import com.mathworks.cmlink.management.registration.SingletonCMAdapterFactoryList;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingletonPooledCmStatusCacheProvider implements CmStatusCacheProvider {

    private static final SingletonPooledCmStatusCacheProvider sInstance = new SingletonPooledCmStatusCacheProvider();

    // One shared cache per sandbox root, with the number of handles to it not yet disposed.
    private final Map<File, AdapterStatusCache> fCaches = new HashMap<>();
    private final Map<File, Integer> fUsers = new HashMap<>();

    private SingletonPooledCmStatusCacheProvider() {
    }

    public static SingletonPooledCmStatusCacheProvider getInstance() {
        return sInstance;
    }

    // For the root of a sandbox a registered factory knows: a handle to the root's shared cache (made, and filled,
    // on first use, with the adapter reporting through this interactor); disposing the last handle disposes the
    // shared cache. For any other folder: a cache without source control.
    @Override
    public CmStatusCache provideCacheFor(final MonitoringApplicationInteractor interactor, final File root)
            throws ConfigurationManagementException {
        final File folder = root.toPath().toAbsolutePath().normalize().toFile();
        for (final InternalCMAdapterFactory factory : SingletonCMAdapterFactoryList.getInstance().getFactories()) {
            if (factory.isDirSandboxForThisAdapter(folder)) {
                return acquire(folder, factory, interactor);
            }
        }
        return new NotUnderCMStatusCache(folder);
    }

    private synchronized CmStatusCache acquire(final File root, final InternalCMAdapterFactory factory,
                                               final MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException {
        AdapterStatusCache cache = fCaches.get(root);
        if (cache == null) {
            cache = AdapterStatusCache.create(factory.getAdapter(root, interactor), root,
                    interactor.getStatusBroadcaster());
            fCaches.put(root, cache);
        }
        fUsers.merge(root, 1, Integer::sum);
        return new Handle(cache, root);
    }

    private synchronized void release(final File root) {
        if (fUsers.merge(root, -1, Integer::sum) == 0) {
            fUsers.remove(root);
            fCaches.remove(root).dispose();
        }
    }

    // One user's view of a shared cache: disposing it removes that user's listeners and gives the cache back. Its
    // only disposer (the connection manager, which holds one cache at a time) disposes it once.
    private final class Handle extends CmStatusCacheDecorator {

        private final CmStatusCache fCache;
        private final File fRoot;
        private final Collection<CMStatusCacheListener> fListeners = new CopyOnWriteArrayList<>();

        Handle(final CmStatusCache cache, final File root) {
            super(cache);
            fCache = cache;
            fRoot = root;
        }

        @Override
        public void addListener(final CMStatusCacheListener listener) {
            fListeners.add(listener);
            fCache.addListener(listener);
        }

        @Override
        public void removeListener(final CMStatusCacheListener listener) {
            fListeners.remove(listener);
            fCache.removeListener(listener);
        }

        @Override
        public void dispose() {
            for (final CMStatusCacheListener listener : fListeners) {
                fCache.removeListener(listener);
            }
            release(fRoot);
        }
    }
}
