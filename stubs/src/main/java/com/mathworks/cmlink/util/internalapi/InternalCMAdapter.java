// Stand-in for the host's source-control adapter of one sandbox: only the members the plug-in calls.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;

import java.io.File;
import java.util.Collection;
import java.util.List;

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

    String getInitialCheckinMessage();

    void getLatest(Collection<File> files) throws ConfigurationManagementException;

    String getRepositorySpecifier(File file) throws ConfigurationManagementException;

    String getShortSystemName();

    String getSystemName();

    boolean isFeatureSupported(AdapterSupportedFeature feature);

    void moveFile(File source, File destination) throws ConfigurationManagementException;

    void remove(List<File> files) throws ConfigurationManagementException;

    void resolveConflict(File file) throws ConfigurationManagementException;

    void uncheckout(List<File> files, Attribute... attributes) throws ConfigurationManagementException;

    void update(File file) throws ConfigurationManagementException;
}
