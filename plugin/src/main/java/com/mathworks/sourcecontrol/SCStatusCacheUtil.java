package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalFileState;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Utilities for examining the status of Source Control objects.
 *
 */
public final class SCStatusCacheUtil
{

    /**
     * Package-private constructor; every method is static.
     */
    SCStatusCacheUtil()
    {
    }

    /**
     * Determines if the file represented by this {@code FileSystemEntry} is currently checked out.
     * @param ent the {@code FileSystemEntry}
     * @param cache cache we want to look up the information in
     * @return true if the file is checked out to the current user
     */
    public static boolean isCheckedOut(final FileSystemEntry ent, CmStatusCache cache)
    {
        // A null entry counts as not checked out; a null cache is not handled here.
        if (ent == null) {
            return false;
        }
        else {
            final InternalFileState state = cache.getFileState(ent.getLocation().toFile());
            return state != null && state.hasLock();
        }
    }

    /**
     * Determines if the given file is currently checked out.
     * @param file - file
     * @param cache cache we want to look up the information in
     * @return true if the file is checked out to the current user
     */
    public static boolean isCheckedOut(final File file, CmStatusCache cache)
    {
        if (file == null) {
            return false;
        }
        else {
            final InternalFileState state = cache.getFileState(file);
            return state != null && state.hasLock();
        }
    }

    /**
     * Returns the appropriate status to display for the given file system entry. This may not be
     * the actual status of the file, as in the case of folders with rolled-up statuses.
     * @param ent the entry
     * @param cache the cache to query
     * @return the display status of the file system entry
     */
    public static LocalStatus getDisplayStatusForFile(FileSystemEntry ent, CmStatusCache cache)
    {
        if (ent == null) {
            return LocalStatus.UNKNOWN;
        }
        LocalStatus status;
        final File file = ent.getLocation().toFile();
        status = getRealStatus(file, cache);
        // Folders that contain changes show as MODIFIED, except folders that are themselves ADDED.
        // A null rolled-up cache would throw here.
        if (ent.isFolder()
                && !LocalStatus.ADDED.equals(status)
                && SCAdapterConnectionManager.getInstance().getRolledUpStatusCache()
                .hasRolledUpStatus(file)) {
            status = LocalStatus.MODIFIED;
        }
        // Catches a null status returned by the adapter's file state.
        if (status == null) {
            status = LocalStatus.UNKNOWN;
        }
        return status;
    }

    /**
     * Returns the string representation of the status of a {@link FileSystemEntry}.
     *
     * @param ent the {@link FileSystemEntry} to get the status of.
     * @return the string representation of the status of {@code ent}.
     */
    public static String getStatusString(final FileSystemEntry ent)
    {
        final LocalStatus status =
                getDisplayStatusForFile(ent, SCAdapterConnectionManager.getInstance().getStatusCache());
        // Throws when the status is null, but getDisplayStatusForFile never returns null.
        return status.toString();
    }

    public static boolean isRealDirectory(final FileSystemEntry ent)
    {
        return ent.getLocation().toFile().isDirectory();
    }

    public static boolean fileIsUnderControl(File file)
    {
        final LocalStatus status = getRealStatus(file,
                SCAdapterConnectionManager.getInstance().getStatusCache());
        return isStatusOfControlledFile(status);
    }

    /**
     * A null entry or a file unknown to the cache both map to UNKNOWN.
     */
    public static LocalStatus getLocalStatusForFile(FileSystemEntry source, CmStatusCache cache)
    {
        if (source == null)
        {
            return LocalStatus.UNKNOWN;
        }

        FileState state = cache.getFileState(source.getLocation().toFile());
        return (state == null) ? LocalStatus.UNKNOWN : state.getLocalStatus();
    }

    /**
     * Counts as under control only for statuses other than NOT_UNDER_CM, IGNORED and UNKNOWN.
     */
    public static boolean fileIsUnderControl(LocalStatus status)
    {
		return status != LocalStatus.NOT_UNDER_CM
				&& status != LocalStatus.IGNORED
				&& status != LocalStatus.UNKNOWN;
	}

    public static boolean isStatusOfControlledFile(LocalStatus status)
    {
        // UNKNOWN is treated as not controlled, so a missing cache or missing file state means not
        // under control.
        return (status != LocalStatus.NOT_UNDER_CM)
                && (status != LocalStatus.IGNORED)
                && (status != LocalStatus.UNKNOWN);
    }

    /**
     * Returns UNKNOWN when the cache is null or has no state for the file; it never returns null
     * unless the state's own status is null.
     */
    public static LocalStatus getRealStatus(File f, CmStatusCache cache)
    {
        LocalStatus status = LocalStatus.UNKNOWN;
        final InternalFileState state;
        if (cache != null && cache.getFileState(f) != null) {
            state = cache.getFileState(f);
            if (state == null) {
                status = LocalStatus.UNKNOWN;
            }
            else {
                status = state.getLocalStatus();
            }
        }
        return status;
    }

    /**
     * Modifies the passed file collection to make its paths consistent with the case used in the
     * supplied sandbox root. This is only done on Windows since that is the only platform where
     * this can be an issue.
     * @param col  Collection of Files to modify.
     * @param sandboxRoot  Root path of a sandbox/working directory to use as reference.
     * @return Collection of paths with case changed to match those in the sandbox path.
     */
    static Collection<File> changeFileCollectionPathsToMatchCaseOfSandboxRoot(
            Collection<File> col, String sandboxRoot)
    {
        if (!PlatformInfo.isWindows()) {
            // We only need to worry about this on Windows as other platforms
            // are case sensitive and this will thus not an issue.
            return col;
        }

        Collection<File> resultCol = new ArrayList<File>();
        for (File f : col) {
            File theCorrectedFile = changeFilePathToMatchCaseOfSandboxRoot(f, sandboxRoot);
            resultCol.add(theCorrectedFile);
        }
        return resultCol;
    }

    /**
     * Return a new File by making the passed file's path consistent with the case used in the
     * supplied sandbox root. This is only done on Windows since that is the only platform where
     * this can be an issue. It will return the passed in path without changing its case if it is
     * not within the passed sandbox root.
     * @param fileToCorrect     File to be corrected.
     * @param sandboxRoot  Root path of a sandbox/working directory to use as reference.
     * @return File whose path has its case changed to match the sandbox path.
     */
    public static File changeFilePathToMatchCaseOfSandboxRoot(File fileToCorrect, String sandboxRoot)
    {
        if (!PlatformInfo.isWindows()) {
            // We only need to worry about this on Windows as other platforms
            // are case sensitive and this will thus not an issue.
            return fileToCorrect;
        }

        File theCorrectedFile = fileToCorrect;
        try {
            String csOrigPath = fileToCorrect.getPath();

            // Perform a case insensitive comparison.
            if (csOrigPath.regionMatches(true, 0, sandboxRoot, 0, sandboxRoot.length())) {
                // Now we can be sure that the substring from zero to sandboxRoot.length will match
                // the sandbox string but is may not have excactly the same case. We create a new
                // path by using sandboxRoot.length from csOrigPath (this is length is guaranteed to
                // be less than or equal to the length of csOrigPath).

                String csRemainderPath =
                        csOrigPath.substring(sandboxRoot.length(), csOrigPath.length());

                // Now me merge the substrings.
                String correctedPath = sandboxRoot + csRemainderPath;
                theCorrectedFile = new File(correctedPath);
            }
        }
        catch (Exception e) {
            // Ignore all problems and return the non-corrected path.
        }
        return theCorrectedFile;
    }
}
