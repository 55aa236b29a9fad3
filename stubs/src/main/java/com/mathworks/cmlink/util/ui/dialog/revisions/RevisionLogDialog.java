// Stand-in for the host's revision log dialog: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

public class RevisionLogDialog
{
    private RevisionLogDialog()
    {
    }

    /**
     * Lists the file's revisions in a dialog that stays open until closed; returns at once.
     */
    public static void showFor(final MonitoringApplicationInteractor interactor,
                               final File file,
                               final InternalCMAdapter adapter)
            throws ConfigurationManagementException
    {
        RevisionListDialog.show(interactor, file, adapter, "Revision Log", null);
    }
}
