// Stand-in for the host's action manager over one adapter: only the members the plug-in uses.
package com.mathworks.cmlink.util.behaviour;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

public class BasicCMActionManager implements CMActionManager {

    public BasicCMActionManager(final InternalCMAdapter adapter) {
    }

    @Override
    public Revision getCurrentRevision(final File file) throws ConfigurationManagementException {
        // InternalCMAdapter has no revision query yet.
        throw new UnsupportedOperationException("waits for the SVNKit source-control backend stand-in");
    }
}
