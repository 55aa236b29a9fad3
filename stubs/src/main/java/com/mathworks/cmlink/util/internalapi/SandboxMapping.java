// Stand-in for the host's repository-to-sandbox mapping: only the members the plug-in calls.
package com.mathworks.cmlink.util.internalapi;

import java.io.File;

public interface SandboxMapping {

    String getRepositorySpecifier();

    File getSandboxRoot();
}
