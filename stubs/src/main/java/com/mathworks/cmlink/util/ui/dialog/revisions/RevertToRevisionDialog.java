// Stand-in for the host's dialog that reverts a file to a chosen revision: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

public class RevertToRevisionDialog {

    private RevertToRevisionDialog() {
    }

    public static boolean performInteractiveRevert(final File file,
                                                   final MonitoringApplicationInteractor interactor,
                                                   final InternalCMAdapter adapter)
            throws ConfigurationManagementException {
        throw new UnsupportedOperationException("waits for the revision dialogs stand-in");
    }
}
