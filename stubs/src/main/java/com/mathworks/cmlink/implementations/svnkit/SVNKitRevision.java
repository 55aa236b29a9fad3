// Stand-in for the host's Subversion integration: one revision of the repository, as its log gives it.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.Revision;

import java.util.Date;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * A revision number with its author, date and log message.
 */
final class SVNKitRevision implements Revision
{
    private final SVNLogEntry fEntry;

    SVNKitRevision(final SVNLogEntry entry)
    {
        fEntry = entry;
    }

    /**
     * The revision number, e.g. "12".
     */
    @Override
    public String getStringRepresentation()
    {
        return Long.toString(fEntry.getRevision());
    }

    @Override
    public String getAuthor()
    {
        return fEntry.getAuthor();
    }

    @Override
    public Date getDate()
    {
        return fEntry.getDate();
    }

    @Override
    public String getMessage()
    {
        return fEntry.getMessage();
    }
}
