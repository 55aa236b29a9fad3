// Stand-in for the host's dialog that reverts a file to a chosen revision: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RevertToRevisionDialog
{
    private RevertToRevisionDialog()
    {
    }

    /**
     * The user picks one of the file's revisions, and the working file takes its content.
     *
     * @return true if the file was reverted, false on Cancel
     */
    public static boolean performInteractiveRevert(final File file,
                                                   final MonitoringApplicationInteractor interactor,
                                                   final InternalCMAdapter adapter)
            throws ConfigurationManagementException
    {
        final Revision revision = RevisionListDialog.show(interactor, file, adapter, "Revert to Revision", "Revert");
        if (revision == null)
        {
            return false;
        }
        try
        {
            // The export goes to a file of its own first, so a failed export leaves the working file as it was.
            final File exported = File.createTempFile("revert", null);
            try
            {
                adapter.export(file, revision, exported);
                Files.copy(exported.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            finally
            {
                Files.deleteIfExists(exported.toPath());
            }
        }
        catch (IOException e)
        {
            throw new ConfigurationManagementException(e);
        }
        return true;
    }
}
