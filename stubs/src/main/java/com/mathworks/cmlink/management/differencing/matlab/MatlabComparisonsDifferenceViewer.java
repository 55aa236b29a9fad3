// Stand-in for the host's viewer that shows a file and a revision in the comparison tool: only the constructor the plug-in uses.
package com.mathworks.cmlink.management.differencing.matlab;

import com.mathworks.cmlink.util.differencing.DifferenceViewer;

public class MatlabComparisonsDifferenceViewer implements DifferenceViewer {

    public MatlabComparisonsDifferenceViewer() {
    }
}
