// Stand-in for the host's producer of a file's old revisions: the member the plug-in implements, and those the differencer calls.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;

import java.io.File;

public interface FileRevisionGenerator
{
    boolean canHandle(File file);

    /**
     * Writes the file as it was at the revision to a file of its own, and returns that file.
     */
    File generateRevision(File file, Revision revision) throws ConfigurationManagementException;

    /**
     * The revision whose change conflicts with the file's local change.
     */
    Revision getRevisionCausingConflict(File file) throws ConfigurationManagementException;
}
