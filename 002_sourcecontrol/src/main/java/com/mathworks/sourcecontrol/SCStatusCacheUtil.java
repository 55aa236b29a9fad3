package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.FileState;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.matlab.api.explorer.FileSystemEntry;

public class SCStatusCacheUtil
{

	SCStatusCacheUtil()
	{
	}

	/**
	 * A null entry counts as not checked out. The cache must not be null.
	 */
	public static boolean isCheckedOut(FileSystemEntry source, CmStatusCache cache)
    {
        if (source == null)
        {
            return false;
        }

        FileState state = cache.getFileState(source.getLocation().toFile());
        return state != null && state.hasLock();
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

    public static String getStatusString(FileSystemEntry source)
    {
        return getLocalStatusForFile(source, SCAdapterConnectionManager.getInstance().getStatusCache()).toString();
    }

    public static boolean isRealDirectory(FileSystemEntry entry)
    {
        return entry.getLocation().toFile().isDirectory();
    }

    /**
     * Counts as under control only for statuses other than NOT_UNDER_CM, IGNORED and UNKNOWN.
     */
    public static boolean fileIsUnderControl(LocalStatus file)
    {
		return file != LocalStatus.NOT_UNDER_CM
				&& file != LocalStatus.IGNORED
				&& file != LocalStatus.UNKNOWN;
	}

}
