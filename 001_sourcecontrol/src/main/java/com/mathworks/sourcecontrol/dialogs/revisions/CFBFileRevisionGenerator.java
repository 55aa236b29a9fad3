package com.mathworks.sourcecontrol.dialogs.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.differencing.AbstractLocationFileRevisionGenerator;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilResources;
import com.mathworks.fileutils.MLFileUtils;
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

/**
 * Exports file revisions into a temp tree that mirrors the project layout, under a directory named
 * by the unique project string. Call dispose() to delete every directory it created.
 */
public class CFBFileRevisionGenerator extends AbstractLocationFileRevisionGenerator {
    private final EmptyProject fProjectManager;
    private File fTempDirRoot;
    private final Collection<File> fTempDirs;
    private final String fUniqueProjectString;

    public CFBFileRevisionGenerator(InternalCMAdapter internalCMAdapter, EmptyProject emptyProject, String str) {
        super(internalCMAdapter);
        this.fTempDirs = new ArrayList<>();
        this.fProjectManager = emptyProject;
        this.fUniqueProjectString = str;
    }

    public void dispose() {
        deleteTempDirs();
    }

    private void deleteTempDirs() {
        // The root is added on each call, so calling dispose twice adds it twice. deleteDir skips
        // a null root.
        this.fTempDirs.add(this.fTempDirRoot);
        // Iterates over a copy so the list is not walked while it may change.
        for (File file : new ArrayList<>(this.fTempDirs)) {
            deleteDir(file);
        }
    }

    /**
     * Delete failures are reported rather than thrown, so one failure does not stop the others
     * from being deleted.
     */
    private static void deleteDir(File file) {
        if (file != null) {
            try {
                FileUtils.deleteDirectory(file);
            } catch (IOException e) {
                SCExceptionHandler.handle(e);
            }
        }
    }

    /**
     * Tries increasing indexes until a path does not exist, so earlier exports are never
     * overwritten.
     */
    public File getExportFileLocationForFile(Revision revision, File file, String str) throws ConfigurationManagementException {
        File exportPath = getExportPath(file);
        File fullFile;
        int i = 0;
        while (true) {
            // MDL files keep their own name in a per-revision subfolder ("<rev>_<i>"), prefixed by
            // str. Other files get a revision-tagged name in the export folder.
            if (MLFileUtils.isMdlFile(file.getName())) {
                fullFile = FileUtil.fullFile(exportPath, revision.getStringRepresentation() + "_" + i, str + file.getName());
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
     * Index 0 returns the name unchanged. Otherwise "_Copy_<i>" goes before the extension, for
     * example ("a_Rev_3.m", 2) gives "a_Rev_3_Copy_2.m".
     */
    public static String getCopyName(String str, int i) {
        if (i == 0) {
            return str;
        }
        FileUtil.FileParts splitName = FileUtil.splitName(str);
        String str2 = "_Copy_" + i;
        if (splitName.getExtension() == null) {
            return str + str2;
        }
        return splitName.getName() + str2 + splitName.getExtension();
    }

    private File getExportPath(File file) throws ConfigurationManagementException {
        File parentFile = file.getParentFile();
        File projectRoot = this.fProjectManager.getProjectRoot();
        String relativePath;
        try {
            // The relative path from the project root to the file's folder is reproduced under the
            // temp root.
            relativePath = FileUtil.getRelativePath(projectRoot, parentFile);
        } catch (IOException e) {
            throw new ConfigurationManagementException(e);
        }
        return createExportPath(FileUtil.fullFile(getTempDirRoot(), relativePath));
    }

    private File getTempDirRoot() throws ConfigurationManagementException {
        // The root is recomputed if it was deleted externally.
        if (this.fTempDirRoot == null || !this.fTempDirRoot.exists()) {
            try {
                this.fTempDirRoot = FileUtil.fullFile(getProjectTempDir(), this.fUniqueProjectString);
            } catch (IOException e) {
                // If the shared comparisons temp dir cannot be made, a timestamped unique dir is
                // used instead.
                this.fTempDirRoot = createUniqueTempDir();
            }
        }
        return this.fTempDirRoot;
    }

    private File createExportPath(File file) throws ConfigurationManagementException {
        File file2 = file;
        if (!file2.exists() || !file2.canWrite()) {
            // If the mirrored folder cannot be created, a unique temp dir is used and recorded for
            // deletion on dispose.
            if (!file2.mkdirs()) {
                file2 = createUniqueTempDir();
                this.fTempDirs.add(file2);
            }
            try {
                // Permissions are set only when the folder was missing or read-only.
                FilePermissions.setWriteableForAll(file2);
            } catch (IOException e) {
                throw new ConfigurationManagementException(e.getMessage(), e);
            }
        }
        return file2;
    }

    private static File createUniqueTempDir() throws ConfigurationManagementException {
        try {
            // The timestamp prefix makes the directory name readable, for example
            // "cfb_24_01_31_13_05_09_".
            return com.mathworks.cfbutils.FileUtils.createUniqueTempDir("cfb_" + new SimpleDateFormat("yy_MM_dd_HH_mm_ss").format(Calendar.getInstance().getTime()) + "_", true);
        } catch (IOException e) {
            throw new ConfigurationManagementException(e.getMessage(), e);
        }
    }

    private static File getProjectTempDir() throws IOException {
        File rootDir = ComparisonsTempDirManager.getRootDir();
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                throw new IOException(CMUtilResources.getString("file.exception.directory.cantCreate", new Object[]{rootDir.getAbsolutePath()}));
            }
            FilePermissions.setWriteableForAll(rootDir);
        }
        return rootDir;
    }

    private static String getExportFileName(File file, Revision revision) {
        String name = file.getName();
        String fileExtension = FileUtil.getFileExtension(file);
        // Removes the extension before appending the revision, so "a.m" at revision 3 becomes
        // "a_Rev_3.m".
        if (fileExtension != null) {
            name = name.substring(0, name.length() - fileExtension.length());
        }
        String format = String.format("%s_Rev_%s", name, revision.getStringRepresentation());
        return fileExtension != null ? format + fileExtension : format;
    }

    @Override // com.mathworks.cmlink.util.differencing.FileRevisionGenerator
    public boolean canHandle(File file) {
        return true;
    }
}
