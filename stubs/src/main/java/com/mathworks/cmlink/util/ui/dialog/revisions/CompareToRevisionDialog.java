// Stand-in for the host's dialog that compares a file with a chosen revision: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

public class CompareToRevisionDialog
{
    private CompareToRevisionDialog()
    {
    }

    /**
     * The user picks one of the file's revisions, and the differencer shows the file beside it;
     * Cancel shows nothing.
     */
    public static void performInteractiveComparison(final File file,
                                                    final MonitoringApplicationInteractor interactor,
                                                    final InternalCMAdapter adapter,
                                                    final FileRevisionDifferencer differencer)
            throws ConfigurationManagementException
    {
        final Revision revision = RevisionListDialog.show(interactor, file, adapter, "Compare to Revision", "Compare");
        if (revision != null)
        {
            differencer.showDifferenceTo(file, revision);
        }
    }
}
