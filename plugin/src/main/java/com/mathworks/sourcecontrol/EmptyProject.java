package com.mathworks.sourcecontrol;

import java.io.File;

/**
 * Minimal project used for Classic File Browser specific operations, holding only the
 * project root and cache root.
 */
public class EmptyProject {

    /**
     * Both roots stay null until their setters are called.
     */
    private File fProjectRoot;
    private File fCacheRoot;

    public void setProjectRoot(final File projectRoot) {
        fProjectRoot = projectRoot;
    }

    public File getProjectRoot() {
        return fProjectRoot;
    }

    /**
     * A fixed name; it does not depend on the root.
     */
    public String getName() {
        return "CFB";
    }

    public void setCacheRoot(final File cacheRoot) {
        fCacheRoot = cacheRoot;
    }

    public File getCacheRoot() {
        return fCacheRoot;
    }
}
