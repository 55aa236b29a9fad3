package com.mathworks.sourcecontrol;

import java.io.File;

public class EmptyProject {
    private File fProjectRoot;

    public void setProjectRoot(File projectRoot) {
        fProjectRoot = projectRoot;
    }

    public File getProjectRoot() {
        return fProjectRoot;
    }

    /**
     * Always returns the same fixed name, whatever root is set.
     */
    public String getName() {
        return "CFB";
    }
}
