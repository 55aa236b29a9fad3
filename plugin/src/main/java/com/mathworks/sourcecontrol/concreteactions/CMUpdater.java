/*
 * Runs update operations behind a user confirmation that a stored preference can turn off for
 * good. updateRootDirectory waits for pending status-cache updates and then updates the whole
 * project root. updateIndividualFiles fetches the latest versions of a given collection of files.
 * Both return quietly when the user declines, and both call the adapter held by the status cache.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.cmcopies.prefs.global.warnings.WarnOnUpdatePref;
import com.mathworks.sourcecontrol.cmcopies.prefs.grouping.PreferenceItem;
import com.mathworks.sourcecontrol.dialogs.UndoableWarningDialog;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.io.File;
import java.util.Collection;

/**
 * CMUpdater - provides Update functionality to the two UpdateActions.
 */
public final class CMUpdater
{
    private final CmStatusCache fCMStatusCache;
    /**
     * Package-visible and replaceable through initializeWarn, so a different preference item can
     * be supplied after construction.
     */
    PreferenceItem<Boolean> fWarnOnUpdate;

    public CMUpdater(CmStatusCache cmStatusCache)
    {
        fCMStatusCache = cmStatusCache;
        initializeWarn(new WarnOnUpdatePref());
    }

    void initializeWarn(PreferenceItem<Boolean> warnOnUpdate) {
        this.fWarnOnUpdate = warnOnUpdate;
    }

    void updateRootDirectory() throws ConfigurationManagementException
    {
        if (!confirmWithUser())
        {
            return;
        }
        File projectRoot = SCAdapterConnectionManager.getInstance().getProject().getProjectRoot();
        // Waits for pending status updates before the root update; updating individual files skips
        // this wait.
        fCMStatusCache.waitForAllUpdatesToFinish();
        fCMStatusCache.getAdapter().update(projectRoot);
    }

    void updateIndividualFiles(Collection<File> files) throws ConfigurationManagementException
    {
        if (!confirmWithUser())
        {
            return;
        }
        fCMStatusCache.getAdapter().getLatest(files);
    }

    boolean confirmWithUser()
    {
        // With the warning turned off, every call proceeds without showing a dialog.
        if (!getWarnOnUpdate())
        {
            return true;
        }

        String message = CFBSCResources.getString("update.warningDialog.message"); //$NON-NLS-1$

        // ALWAYS turns the preference off, so later calls return true without a dialog; CONTINUE
        // proceeds this time only; any other choice cancels.
        switch (UndoableWarningDialog.confirmWithUser(message))
        {
            case ALWAYS:
                setNoWarnOnUpdate();
                return true;
            case CONTINUE:
                return true;
            default:
                return false;
        }
    }

    private boolean getWarnOnUpdate()
    {
        return fWarnOnUpdate.getValue();
    }

    private void setNoWarnOnUpdate()
    {
        fWarnOnUpdate.setValue(false);
    }
}
