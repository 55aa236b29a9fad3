// Stand-in for the host's viewer of two file versions: the plug-in uses it as a type; the differencer calls it.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;

import java.io.File;

public interface DifferenceViewer
{
    /**
     * Shows the working file beside the file that holds one of its revisions.
     */
    void showDifference(File file, File revisionFile) throws ConfigurationManagementException;
}
