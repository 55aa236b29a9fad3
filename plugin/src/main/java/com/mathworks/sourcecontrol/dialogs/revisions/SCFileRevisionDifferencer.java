/*
 * Sets up file-revision differencing for a project with one generator–viewer pair.
 * CFBFileRevisionGenerator exports the revisions into a temp folder named after the project.
 * MatlabComparisonsDifferenceViewer then shows the differences. The map is built in a static
 * helper because it must exist before the superclass constructor runs.
 */
package com.mathworks.sourcecontrol.dialogs.revisions;

import com.mathworks.cmlink.management.differencing.matlab.MatlabComparisonsDifferenceViewer;
import com.mathworks.cmlink.util.differencing.DifferenceViewer;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.differencing.FileRevisionGenerator;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.sourcecontrol.EmptyProject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SCFileRevisionDifferencer extends FileRevisionDifferencer
{
    public SCFileRevisionDifferencer(final InternalCMAdapter adapter, final EmptyProject project)
    {
        super(createMapFor(adapter, project));
    }

    private static Map<FileRevisionGenerator, DifferenceViewer> createMapFor(final InternalCMAdapter adapter,
                                                                             final EmptyProject project)
    {
        // The project name becomes the temp root subfolder, so comparisons for one project share
        // <comparisons root>/<project name>.
        final String tempDirName = createTempDirNameForProject(project);
        final Map<FileRevisionGenerator, DifferenceViewer> differencerMap = new LinkedHashMap<>(2);
        // The only entry, so every file is exported by the CFB generator, whose canHandle accepts
        // everything.
        differencerMap.put(new CFBFileRevisionGenerator(adapter, project, tempDirName), new MatlabComparisonsDifferenceViewer());
        return differencerMap;
    }

    private static String createTempDirNameForProject(final EmptyProject project)
    {
        return project.getName();
    }
}
