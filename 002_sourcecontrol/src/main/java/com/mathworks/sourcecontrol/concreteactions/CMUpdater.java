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
 * Runs updates after an optional user confirmation that is controlled by a stored warning
 * preference.
 */
public final class CMUpdater {
    private final CmStatusCache fCMStatusCache;
    PreferenceItem<Boolean> fWarnOnUpdate;

    public CMUpdater(CmStatusCache status) {
        this.fCMStatusCache = status;
        initializeWarn(new WarnOnUpdatePref());
    }

    /**
     * Package-visible so that a different preference item can be swapped in after construction.
     */
    void initializeWarn(PreferenceItem<Boolean> warnOnUpdate) {
        this.fWarnOnUpdate = warnOnUpdate;
    }

    void updateRootDirectory() throws ConfigurationManagementException {
        if (!confirmWithUser()) {
            return;
        }

        File projectRoot = SCAdapterConnectionManager.getInstance().getProject().getProjectRoot();
        // Pending cache updates are drained before the root update so that the adapter does not
        // run alongside them.
        fCMStatusCache.waitForAllUpdatesToFinish();
        fCMStatusCache.getAdapter().update(projectRoot);
    }

    void updateIndividualFiles(Collection<File> files) throws ConfigurationManagementException {
        if (!confirmWithUser()) {
            return;
        }
        // Unlike the root update, this path does not wait for pending cache updates to finish.
        fCMStatusCache.getAdapter().getLatest(files);
    }

    /**
     * When the warning preference is off, this returns true without showing a dialog.
     */
    boolean confirmWithUser() {
        if (!fWarnOnUpdate.getValue()) {
            return true;
        }
        String message = CFBSCResources.getString("update.warningDialog.message");
        switch (UndoableWarningDialog.confirmWithUser(message)) {
        // ALWAYS falls through to CONTINUE on purpose: it turns off future warnings and still
        // proceeds. Any other answer cancels.
        case ALWAYS:
            fWarnOnUpdate.setValue(false);
        case CONTINUE:
            return true;
        default:
            return false;
        }
    }
}
