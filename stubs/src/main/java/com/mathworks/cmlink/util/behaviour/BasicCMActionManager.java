// Stand-in for the host's action manager over one adapter: only the members the plug-in uses.
package com.mathworks.cmlink.util.behaviour;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

/**
 * Answers the plug-in's revision questions from the adapter.
 */
public class BasicCMActionManager implements CMActionManager
{
    private final InternalCMAdapter fAdapter;

    public BasicCMActionManager(final InternalCMAdapter adapter)
    {
        fAdapter = adapter;
    }

    /**
     * The revision the sandbox holds of the file.
     */
    @Override
    public Revision getCurrentRevision(final File file) throws ConfigurationManagementException
    {
        return fAdapter.getCurrentRevision(file);
    }
}
