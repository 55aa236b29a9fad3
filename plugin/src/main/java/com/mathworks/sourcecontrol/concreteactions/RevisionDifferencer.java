/*
 * Runnable that shows, one file at a time, the difference between each given file and the current
 * revision the action manager reports for it.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.behaviour.CMActionManager;
import com.mathworks.cmlink.util.differencing.FileRevisionDifferencer;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.dialogs.revisions.SCFileRevisionDifferencer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RevisionDifferencer implements Runnable
{
    private final Collection<File> fFilesToDiff;
    private CMActionManager fActionManager;

    public RevisionDifferencer(List<File> filesToDiff,  CMActionManager actionManager)
    {
        // Copies the list so that later changes by the caller do not affect a run.
        fFilesToDiff = new ArrayList<>(filesToDiff);
        fActionManager = actionManager;
    }

    public void run()
    {
        // Adapter and project are read from the connection manager when run starts, not when the
        // object is constructed.
        FileRevisionDifferencer differencer = new SCFileRevisionDifferencer(SCAdapterConnectionManager.getInstance().getAdapter(),
                                                SCAdapterConnectionManager.getInstance().getProject());
        // The try wraps the whole loop, so the first ConfigurationManagementException is reported
        // and the remaining files are not diffed.
        try {
            for (File file : fFilesToDiff) {
                Revision currentRevision = fActionManager.getCurrentRevision(file);
                // Files for which the manager returns no current revision are skipped without
                // notice.
                if (currentRevision != null) {
                    differencer.showDifferenceTo(file, currentRevision);
                }
            }
        }
        catch (ConfigurationManagementException e) {
            SCExceptionHandler.handle(e);
        }
    }
}
