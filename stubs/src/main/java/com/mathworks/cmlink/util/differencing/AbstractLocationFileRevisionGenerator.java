// Stand-in for the host's revision generator that exports revisions to a location: only the members the plug-in uses, and those the differencer calls.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Exports revisions through the adapter to the file that getExportFileLocationForFile names.
 */
public abstract class AbstractLocationFileRevisionGenerator implements FileRevisionGenerator
{
    private final InternalCMAdapter fAdapter;

    protected AbstractLocationFileRevisionGenerator(final InternalCMAdapter adapter)
    {
        fAdapter = adapter;
    }

    public void dispose()
    {
    }

    /**
     * Not abstract: only one part overrides it (clash C4). By default a new temp folder holds the export.
     */
    public File getExportFileLocationForFile(final File localFile, final Revision revision)
            throws ConfigurationManagementException
    {
        try
        {
            final File folder = Files.createTempDirectory("rev_" + revision.getStringRepresentation() + "_").toFile();
            return new File(folder, localFile.getName());
        }
        catch (IOException e)
        {
            throw new ConfigurationManagementException(e);
        }
    }

    @Override
    public File generateRevision(final File file, final Revision revision) throws ConfigurationManagementException
    {
        final File target = getExportFileLocationForFile(file, revision);
        fAdapter.export(file, revision, target);
        return target;
    }

    @Override
    public Revision getRevisionCausingConflict(final File file) throws ConfigurationManagementException
    {
        return fAdapter.getRevisionCausingConflict(file);
    }
}
