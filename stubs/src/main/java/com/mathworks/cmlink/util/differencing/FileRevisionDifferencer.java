// Stand-in for the host's comparison of a file with one of its revisions: only the members the plug-in uses.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The first generator that can handle a file exports its revision, and that generator's viewer
 * shows the two side by side.
 */
public class FileRevisionDifferencer
{
    private final Map<FileRevisionGenerator, DifferenceViewer> fGenerators;
    private final InternalCMAdapter fAdapter;

    public FileRevisionDifferencer(final Map<FileRevisionGenerator, DifferenceViewer> generators)
    {
        this(generators, null);
    }

    public FileRevisionDifferencer(final Map<FileRevisionGenerator, DifferenceViewer> generators,
                                   final InternalCMAdapter adapter)
    {
        fGenerators = new LinkedHashMap<>(generators);
        fAdapter = adapter;
    }

    public void showDifferenceTo(final File file, final Revision revision) throws ConfigurationManagementException
    {
        final FileRevisionGenerator generator = generatorFor(file);
        fGenerators.get(generator).showDifference(file, generator.generateRevision(file, revision));
    }

    public void showDifferenceToConflictCause(final File file) throws ConfigurationManagementException
    {
        showDifferenceToConflictCause(file, fAdapter);
    }

    /**
     * adapter: the one that names the conflict's revision; null to ask the generator's.
     */
    public void showDifferenceToConflictCause(final File file, final InternalCMAdapter adapter)
            throws ConfigurationManagementException
    {
        final Revision revision = adapter == null
                ? generatorFor(file).getRevisionCausingConflict(file)
                : adapter.getRevisionCausingConflict(file);
        showDifferenceTo(file, revision);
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
