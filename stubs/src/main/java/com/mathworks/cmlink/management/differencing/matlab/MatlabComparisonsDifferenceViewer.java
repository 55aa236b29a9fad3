// Stand-in for the host's viewer that shows a file and a revision in the comparison tool: the constructor the plug-in uses, and the differencer's call.
package com.mathworks.cmlink.management.differencing.matlab;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.differencing.DifferenceViewer;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.util.FileUtils;

import java.io.File;

/**
 * Opens the comparison tool on the working file (left) and the revision (right).
 */
public class MatlabComparisonsDifferenceViewer implements DifferenceViewer
{
    @Override
    public void showDifference(final File file, final File revisionFile) throws ConfigurationManagementException
    {
        try
        {
            ComparisonUtilities.startComparison(new ComparisonSelection(
                    FileUtils.convertFileToComparisonSource(file), FileUtils.convertFileToComparisonSource(revisionFile)));
        }
        catch (InvalidConversionException e)
        {
            throw new ConfigurationManagementException(e);
        }
    }
}
