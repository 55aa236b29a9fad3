/*
 * Picks the temporary files that older revisions of project files are exported to for comparison,
 * and deletes the folders it used when disposed. Each export folder mirrors the local file's
 * folder relative to the project root, under a temp root named by the caller's project string
 * inside the comparisons root directory. A fresh timestamped temp directory is used whenever that
 * root or a mirrored folder can't be made. Both location methods try numbered candidate names
 * until one does not exist yet. Folders made as fallbacks are tracked in fTempDirs so that dispose
 * can remove them along with the root.
 */
package com.mathworks.sourcecontrol.dialogs.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.differencing.AbstractLocationFileRevisionGenerator;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilResources;
import com.mathworks.jmi.MLFileUtils;
import com.mathworks.sourcecontrol.EmptyProject;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.file.FilePermissions;
import com.mathworks.toolbox.shared.computils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

public class CFBFileRevisionGenerator extends AbstractLocationFileRevisionGenerator
{
    private final EmptyProject fProject;
    /**
     * Set lazily by getTempDirRoot and reset when the folder no longer exists; null until the
     * first export is requested.
     */
    private File fTempDirRoot;
    /**
     * Fallback directories made by createExportPath, which dispose deletes together with
     * fTempDirRoot.
     */
    private final Collection<File> fTempDirs = new ArrayList<>();
    /**
     * Name of the subfolder under the comparisons root directory; SCFileRevisionDifferencer passes
     * the project name.
     */
    private final String fUniqueProjectString;

    public CFBFileRevisionGenerator(final InternalCMAdapter adapter,
                                 final EmptyProject project,
                                 final String uniqueProjectString)
    {
        super(adapter);
        fProject = project;
        fUniqueProjectString = uniqueProjectString;
    }

    @Override
    public void dispose()
    {
        deleteTempDirs();
    }

    /**
     * The root is added at dispose time because it may have changed since the fallback folders
     * were recorded. A null root is skipped by deleteDir, and a failed delete is passed to
     * SCExceptionHandler rather than stopping the loop.
     */
    private void deleteTempDirs()
    {
        fTempDirs.add(fTempDirRoot);
        for (final File file : new ArrayList<>(fTempDirs)) {
            deleteDir(file);
        }
    }

    private static void deleteDir(final File file)
    {
        if (file != null) {
            try {
                FileUtils.deleteDirectory(file);
            } catch (IOException ex) {
                SCExceptionHandler.handle(ex);
            }
        }
    }

    @Override
    public File getExportFileLocationForFile(final File localFile, final Revision revision) throws ConfigurationManagementException
    {
        // The loop builds candidates with copyCount 0, 1, 2 and so on, and returns the first one
        // that does not exist. MDL files keep their own name inside a "<rev>_<n>" subfolder. For
        // example, revision 7 tries 7_0/model.mdl first, then 7_1/model.mdl. Other files get a
        // revision-tagged name with an optional _Copy_ suffix.
        final File exportPath = getExportPath(localFile);
        int copyCount = 0;
        File outFile;
        do {
            if (MLFileUtils.isMdlFile(localFile.getName())) {
                outFile = FileUtil.fullFile(exportPath, revision.getStringRepresentation() + "_" + copyCount, localFile.getName());
            } else {
                String exportName = getExportFileName(localFile, revision);
                String copyName = getCopyName(exportName, copyCount);
                outFile = FileUtil.fullFile(exportPath, copyName);
            }
            copyCount++;
        } while (outFile.exists());
        return outFile;
    }

    /**
     * Same search as the two-argument overload, except that the MDL file name gets fileNamePrefix
     * in front of it. The non-MDL naming ignores the prefix.
     */
    public File getExportFileLocationForFile(Revision revision, File file, String fileNamePrefix) throws ConfigurationManagementException {
        File exportPath = getExportPath(file);
        File fullFile;
        int i = 0;
        while (true) {
            // MDL files keep their own name in a per-revision subfolder ("<rev>_<i>"), prefixed by
            // fileNamePrefix. Other files get a revision-tagged name in the export folder.
            if (MLFileUtils.isMdlFile(file.getName())) {
                fullFile = FileUtil.fullFile(exportPath, revision.getStringRepresentation() + "_" + i, fileNamePrefix + file.getName());
            } else {
                fullFile = FileUtil.fullFile(exportPath, getCopyName(getExportFileName(file, revision), i));
            }
            if (!fullFile.exists()) {
                break;
            }
            i++;
        }
        return fullFile;
    }

    /**
     * Copy 0 is the plain export name. Later copies put "_Copy_<n>" before the extension, or at
     * the end when FileUtil finds no extension. For example, "base_Rev_7" with copy count 2
     * becomes "base_Rev_7_Copy_2".
     */
    public static String getCopyName(final String exportName, final int copyCount)
    {
        if (copyCount == 0) {
            return exportName;
        }
        final FileUtil.FileParts parts = FileUtil.splitName(exportName);
        final String copyTag = "_Copy_" + copyCount;
        if (parts.getExtension() == null) {
            return exportName + copyTag;
        } else {
            return parts.getName() + copyTag + parts.getExtension();
        }
    }

    /**
     * Accepts every file, so this generator serves all files handed to the differencer.
     */
    @Override
    public boolean canHandle(final File file)
    {
        return true;
    }

    /**
     * Mirrors the file's folder under the temp root. For project root P and a file in P/a/b, the
     * result is <temp root>/a/b. A failure to relativize the path is rethrown as
     * ConfigurationManagementException.
     */
    private File getExportPath(final File localFile) throws ConfigurationManagementException
    {
        final File curDir = localFile.getParentFile();
        final File projectRoot = fProject.getProjectRoot();
        final String relativePath;
        try {
            relativePath = FileUtil.getRelativePath(projectRoot, curDir);
        } catch (IOException e) {
            throw new ConfigurationManagementException(e);
        }
        final File newPath = FileUtil.fullFile(getTempDirRoot(), relativePath);
        return createExportPath(newPath);
    }

    /**
     * When the comparisons root directory can't be created, the IOException is caught and a unique
     * timestamped temp directory becomes the root instead. The returned root is not created here;
     * createExportPath makes it along with the mirrored folders.
     */
    private File getTempDirRoot() throws ConfigurationManagementException
    {
        if (fTempDirRoot == null || !fTempDirRoot.exists()) {
            try {
                fTempDirRoot =  FileUtil.fullFile(getProjectTempDir(), fUniqueProjectString);
            } catch (IOException e) {
                fTempDirRoot = createUniqueTempDir();
            }
        }
        return fTempDirRoot;
    }

    private File createExportPath(final File exportDir) throws ConfigurationManagementException
    {
        File tempDir = exportDir;
        // Nothing happens for an existing, writable folder. A missing folder is created with its
        // parents. A folder that exists but is not writable makes mkdirs return false, so it is
        // also replaced by a tracked fallback. Whichever folder is returned is then made writable
        // for all users.
        if (!tempDir.exists() || !tempDir.canWrite()) {
            if (!tempDir.mkdirs()) {
                tempDir = createUniqueTempDir();
                fTempDirs.add(tempDir);
            }
            try {
                FilePermissions.setWriteableForAll(tempDir);
            } catch (IOException e) {
                throw new ConfigurationManagementException(e.getMessage(), e);
            }
        }
        return tempDir;
    }

    private static File createUniqueTempDir() throws ConfigurationManagementException
    {
        try {
            // The prefix is "cfb_" plus the current time as yy_MM_dd_HH_mm_ss plus "_". Any
            // IOException is wrapped as ConfigurationManagementException.
            return com.mathworks.util.FileUtils.createUniqueTempDir(
                    "cfb_" +
                    new SimpleDateFormat("yy_MM_dd_HH_mm_ss").format(Calendar.getInstance().getTime()) +
                    "_",
                    true);
        } catch (IOException e) {
            throw new ConfigurationManagementException(e.getMessage(), e);
        }
    }

    private static File getProjectTempDir() throws IOException
    {
        final File rootDir = ComparisonsTempDirManager.getRootDir();

        // The shared comparisons root is created once and made writable for all users. A creation
        // failure throws an IOException with a localized message, which getTempDirRoot handles
        // with its fallback.
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                throw new IOException(CMUtilResources.getString("file.exception.directory.cantCreate", rootDir.getAbsolutePath()));
            }
            FilePermissions.setWriteableForAll(rootDir);
        }
        return rootDir;
    }

    private static String getExportFileName(final File localFile, final Revision toRevision)
    {
        String baseName = localFile.getName();
        final String extension = FileUtil.getFileExtension(localFile);
        // Remove extension if it exists so we can put _Rev_ xyz right after baseName and before extension.
        if (extension != null) {
            // The extension FileUtil reports is cut from the end of the name and appended again
            // after the tag, so a name "base" + ext at revision 7 becomes "base_Rev_7" + ext.
            baseName = baseName.substring(0, baseName.length() - extension.length());
        }
        String exportName = String.format("%s_Rev_%s", baseName, toRevision.getStringRepresentation());
        if (extension != null) {
            exportName += extension;
        }
        return exportName;
    }
}
