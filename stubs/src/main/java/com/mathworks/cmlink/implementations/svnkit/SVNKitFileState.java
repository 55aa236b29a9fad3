// Stand-in for the host's Subversion integration: the state of one file in a working copy.
package com.mathworks.cmlink.implementations.svnkit;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.util.internalapi.InternalFileState;

/**
 * A file's local status, and whether this working copy holds its lock.
 */
final class SVNKitFileState implements InternalFileState
{
    private final LocalStatus fStatus;
    private final boolean fLocked;

    SVNKitFileState(final LocalStatus status, final boolean locked)
    {
        fStatus = status;
        fLocked = locked;
    }

    @Override
    public LocalStatus getLocalStatus()
    {
        return fStatus;
    }

    @Override
    public boolean hasLock()
    {
        return fLocked;
    }
}
