/*
 * Moves or renames a file through the source control adapter and tells the file system
 * notification layer about the move. moveFile checks that the source lies under the root and that
 * moveAllowed accepts it. It then queues the adapter move on the connection manager's executor, so
 * the method returns before the move happens. Adapter errors during the move go to
 * SCExceptionHandler.
 */
package com.mathworks.sourcecontrol.concreteactions.util;

import com.mathworks.cfbutils.FileSystemNotificationUtils;
import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileMover
{
    public static void moveFile(final File root,
                                final File oldFile,
                                final File newFile) throws IOException, ConfigurationManagementException
    {
        if (!isDescendant(root, oldFile))
        {
            Log.logException(new IllegalArgumentException("This method only supports moving files from within the sandbox root."));
        }

        final InternalCMAdapter adapter = SCAdapterConnectionManager.getInstance().getStatusCache().getAdapter();
        if (!moveAllowed(adapter, oldFile))
        {
            Log.logException(new IllegalArgumentException("Moving this file using FileMover.moveFile violates the rules set by moveAllowed."));
        }

        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    adapter.moveFile(oldFile, newFile);
                    // The notification is sent only after the adapter move succeeds.
                    FileSystemNotificationUtils.moved(oldFile, newFile);
                }
                catch (ConfigurationManagementException e)
                {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }

    /**
     * Both paths are made canonical before the prefix test, so "..", symbolic links and relative
     * forms are resolved first; getCanonicalFile may throw IOException.
     */
    private static boolean isDescendant(File root, File candidate) throws IOException
    {
        final File canonicalCandidate = candidate.getCanonicalFile();
        final File canonicalRoot = root.getCanonicalFile();
        return canonicalCandidate.toString().startsWith(canonicalRoot.toString());
    }
    
    /**
     * A move is allowed for a file under source control, or for any folder when the adapter
     * supports FOLDERS_NOT_STORED, whether or not that folder is under control.
     */
    public static boolean moveAllowed(InternalCMAdapter adapter, File file) throws ConfigurationManagementException, IOException
    {
        return isFolderFromSystemThatDoesNotVersionFolders(adapter, file) ||
               SCStatusCacheUtil.fileIsUnderControl(file);
    }

    private static boolean isFolderFromSystemThatDoesNotVersionFolders(InternalCMAdapter adapter, File file)
    {
        return file.isDirectory() && adapter.isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED);
    }
}
