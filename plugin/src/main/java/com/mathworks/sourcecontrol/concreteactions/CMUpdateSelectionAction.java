/*
 * Offers a command that fetches the latest versions of only the selected files. The constructor
 * builds its own CMUpdater over the shared status cache, keeps a read-only view of the selection
 * and fixes the enabled state. That state is off when any selected entry has status NOT_UNDER_CM
 * or UNKNOWN. isApplicable hides the command when the cache's adapter reports alternate-update
 * support. When the command runs, the provider's paths become Files, and CMUpdater asks the user
 * to confirm, on the supplied executor, before it calls the adapter.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.cmlink.util.resources.CMUtilIcons;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SccFileProvider;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

/**
 * UpdateSelectionAction - updates the files that are currently selected.
 */
public final class CMUpdateSelectionAction extends CMAction
{
    private CmStatusCache fCache;
    private SccFileProvider fProvider;
    private ExecutorService fExecutorService;
    private List<FileSystemEntry> fSelectedFiles;
    private final CMUpdater fCmUpdater;
    /**
     * Loaded once when the class is initialized; the icon key is looked up in the constructor's
     * super call.
     */
    private static ResourceBundle sResIcons = ResourceBundle.getBundle("com.mathworks.cmlink.util.resources.RES_CM_UTIL_ICONS"); //$NON-NLS-1$

    public CMUpdateSelectionAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache,
            List<FileSystemEntry> selectedFiles, ExecutorService executorService)
    {
        // The icon is resolved before any instance field is assigned, so only static state such as
        // the bundle can be used at this point.
        super(adapter, cache, "explorer.menu.cm.updateselection", CMUtilIcons.getIcon(sResIcons.getString("icon.update"))); //$NON-NLS-1$
        fCmUpdater = new CMUpdater(cache);
        fProvider = provider;
        fCache = cache;
        fExecutorService = executorService;

        fSelectedFiles = Collections.unmodifiableList(selectedFiles);
        setState();
    }

    private void setState()
    {
        boolean enabled = true;

        // Disabled if any of the selected files is not under CM or unknown
        for (FileSystemEntry selectedFile : fSelectedFiles)
        {
            LocalStatus status = getLocalStatusForFile(selectedFile);

            // The loop keeps going after a match, and an empty selection leaves the action
            // enabled.
            if (status == LocalStatus.NOT_UNDER_CM || status == LocalStatus.UNKNOWN)
            {
                enabled = false;
            }
        }

        setEnabled(enabled);
    }

    public boolean isApplicable()
    {
        // Inverse of the feature flag: adapters that support ALTERNATE_UPDATE get no entry from
        // this action.
        return !fCache.getAdapter().isFeatureSupported(AdapterSupportedFeature.ALTERNATE_UPDATE);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Paths come from the provider, not from fSelectedFiles, which was used only to set the
        // enabled state.
        final String[] selectedFiles = fProvider.getSelectedFiles();
        final List<File> files = new ArrayList<File>();
        for (String selectedFile : selectedFiles)
        {
            files.add(new File(selectedFile));
        }

        fExecutorService.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // May return without updating if the user declines; no cache refresh is made
                    // here.
                    fCmUpdater.updateIndividualFiles(files);
                }
                catch (ConfigurationManagementException ex)
                {
                    SCExceptionHandler.handle(ex);
                }
            }
        });

    }

}
