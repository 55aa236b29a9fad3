// Stand-in for the host's comparison of a file with one of its revisions: only the members the plug-in uses.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;

import java.io.File;
import java.util.Map;

/**
 * The first generator that can handle a file exports its revision, and that generator's viewer
 * shows the two side by side.
 */
public class FileRevisionDifferencer
{
    private final Map<FileRevisionGenerator, DifferenceViewer> fGenerators;

    /**
     * generators: tried in the map's order (the caller's own map, not copied).
     */
    public FileRevisionDifferencer(final Map<FileRevisionGenerator, DifferenceViewer> generators)
    {
        fGenerators = generators;
    }

    public void showDifferenceTo(final File file, final Revision revision) throws ConfigurationManagementException
    {
        final FileRevisionGenerator generator = generatorFor(file);
        fGenerators.get(generator).showDifference(file, generator.generateRevision(file, revision));
    }

    /**
     * The generator that handles the file names the conflict's revision.
     */
    public void showDifferenceToConflictCause(final File file) throws ConfigurationManagementException
    {
        showDifferenceTo(file, generatorFor(file).getRevisionCausingConflict(file));
    }

    private FileRevisionGenerator generatorFor(final File file) throws ConfigurationManagementException
    {
        for (final FileRevisionGenerator generator : fGenerators.keySet())
        {
            if (generator.canHandle(file))
            {
                return generator;
            }
        }
        throw new ConfigurationManagementException("No revision generator can handle " + file + ".");
    }
}
