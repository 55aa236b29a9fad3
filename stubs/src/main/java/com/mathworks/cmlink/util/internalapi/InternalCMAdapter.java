// Stand-in for the host's source-control adapter of one sandbox: the members the plug-in calls, and the file states and revisions the other stand-ins read.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface InternalCMAdapter {

    // Options of uncheckout; the plug-in passes none.
    enum Attribute {
    }

    void add(List<File> files) throws ConfigurationManagementException;

    void buildCustomActions(CustomizationWidgetFactory factory);

    boolean canCommitEmpty() throws ConfigurationManagementException;

    void checkin(File file, String comment) throws ConfigurationManagementException;

    void checkin(List<File> files, String comment) throws ConfigurationManagementException;

    void checkout(List<File> files) throws ConfigurationManagementException;

    // The file as it was at the revision, written to target (EXPORT).
    void export(File file, Revision revision, File target) throws ConfigurationManagementException;

    // The revision the sandbox holds of the file: its last change at or before the sandbox's revision.
    Revision getCurrentRevision(File file) throws ConfigurationManagementException;

    // The state of each file, and of everything under each folder, as the sandbox now has it.
    Map<File, InternalFileState> getFileStates(Collection<File> files) throws ConfigurationManagementException;

    String getInitialCheckinMessage();

    void getLatest(Collection<File> files) throws ConfigurationManagementException;

    // The file's last change in the repository (LATEST_REVISION).
    Revision getLatestRevision(File file) throws ConfigurationManagementException;

    String getRepositorySpecifier(File file) throws ConfigurationManagementException;

    // The revision whose change conflicts with the file's local change (GET_CONFLICT_REVISION).
    Revision getRevisionCausingConflict(File file) throws ConfigurationManagementException;

    // The revisions that changed the file, newest first (LIST_REVISIONS).
    List<Revision> getRevisions(File file) throws ConfigurationManagementException;

    String getShortSystemName();

    String getSystemName();

    boolean isFeatureSupported(AdapterSupportedFeature feature);

    void moveFile(File source, File destination) throws ConfigurationManagementException;

    void remove(List<File> files) throws ConfigurationManagementException;

    void resolveConflict(File file) throws ConfigurationManagementException;

    void uncheckout(List<File> files, Attribute... attributes) throws ConfigurationManagementException;

    void update(File file) throws ConfigurationManagementException;
}
