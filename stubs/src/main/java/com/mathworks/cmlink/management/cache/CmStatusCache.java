// Stand-in for the host's per-sandbox source-control status cache: only the members the plug-in calls or implements.
package com.mathworks.cmlink.management.cache;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

import java.io.File;
import java.util.Collection;

public interface CmStatusCache {

    void addListener(CMStatusCacheListener listener);

    void removeListener(CMStatusCacheListener listener);

    void dispose();

    InternalCMAdapter getAdapter();

    Collection<File> getChangeset();

    // Returns InternalFileState so that both parts compile.
    InternalFileState getFileState(File file);

    Boolean isLatest(File file);

    Collection<File> getKnownFiles();

    File getRoot();

    void refresh() throws ConfigurationManagementException;

    void refresh(Collection<File> files) throws ConfigurationManagementException;

    boolean usingCM();

    void waitForAllUpdatesToFinish();
}
