// Stand-in for the host's producer of a file's old revisions: only the members the plug-in implements.
package com.mathworks.cmlink.util.differencing;

import java.io.File;

public interface FileRevisionGenerator {

    boolean canHandle(File file);
}
