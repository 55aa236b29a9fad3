/*
 * Reads and writes one boolean "Enabled" setting under the
 * shared/matlab/desktop/currentfolder/sourcecontrol path, which is built once in static fields
 * from the current MvmContext. initialize first writes false at user level if legacy source
 * control is on. It then registers a listener that, on each change, either checks the current
 * folder for source control or turns source control off through SCAdapterConnectionManager. Every
 * SettingException is rethrown as a RuntimeException, except in disableMWSourceControl and
 * restoreMWSourceControl, which declare it.
 */
package com.mathworks.sourcecontrol.prefs;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlwidgets.mlservices.scc.SccPrefsPanel;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingAdapter;
import com.mathworks.services.settings.SettingChangeEvent;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingLevel;
import com.mathworks.services.settings.SettingPath;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;

import java.io.File;

/**
 * Utility to handle a MW source control system instance.
 * <p/>
 * This utility has a special "session-only" mode for source control, which does not change the user's
 * persistent source control setting.
 */
public final class SCSettingsUtilities
{
    /**
     * Static fields initialize in textual order, so this path must stay above
     * SourceControlFeature, which is built from it; swapping them would pass null to getSetting.
     */
    private static final SettingPath SourceControlNode = getSettingPath("shared",
                                                                        "matlab", "desktop", "currentfolder", "sourcecontrol");
    /**
     * This field is built during class initialization, so a RuntimeException from getSetting makes
     * loading the class fail with an ExceptionInInitializerError.
     */
    @SuppressWarnings("unchecked")
    private static final Setting<Boolean> SourceControlFeature = getSetting(SourceControlNode, Boolean.class, "Enabled");

    private SCSettingsUtilities()
    {
        // Shouldn't instantiate.
    }

    /**
     * Each call registers a new listener object, so this should run once per session; the legacy
     * check runs before the listener exists and so does not trigger it.
     */
    public static void initialize()
    {
        // Disable MW source control when legacy source control is enabled
        if(SccPrefsPanel.isLegacySourceControlEnabled())
        {
            // This write is at USER level, so it also changes the stored setting, not just the
            // session.
            disableMWSourceControlPersistent();
        }
        
        final SettingAdapter listener = new SettingAdapter()
        {
            @Override
            public void settingChanged(final SettingChangeEvent settingEvent)
            {

                try
                {
                    // The listener ignores the event's contents and rereads the setting, so it
                    // always acts on the current value.
                    final Boolean isEnabled = SourceControlFeature.get();
                    final File currentDirectory = MatlabPath.getCurrentDirectory();
                    // The folder is checked only when the feature is on and a current directory is
                    // known; a null directory leads to the disable branch even when the feature is
                    // enabled.
                    if (isEnabled && currentDirectory != null)
                    {
                        SCAdapterConnectionManager.getInstance().checkForSourceControl(currentDirectory);
                    }
                    else
                    {
                        SCAdapterConnectionManager.getInstance().disableSourceControl();
                    }
                }
                catch (SettingException ex)
                {
                    // Both checked exceptions are wrapped as unchecked, because settingChanged
                    // cannot declare them.
                    throw new RuntimeException(ex);
                }
                catch (ConfigurationManagementException ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        };

        try
        {
            SourceControlFeature.addListener(listener);
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public static void disableMWSourceControl() throws SettingException
    {
        // Sets the (temporary) session setting.
        SourceControlFeature.set(false, SettingLevel.SESSION);
    }

    /**
     * Unsetting the SESSION value removes the override that disableMWSourceControl wrote.
     */
    public static void restoreMWSourceControl() throws SettingException
    {
        SourceControlFeature.unset(SettingLevel.SESSION);
    }

    public static void disableMWSourceControlPersistent()
    {
        try
        {
            SourceControlFeature.set(false, SettingLevel.USER);
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public static void enableMWSourceControlPersistent()
    {
        try
        {
            SourceControlFeature.set(true, SettingLevel.USER);
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The Boolean from the setting is unboxed into the return value.
     */
    public static boolean isMWSourceControlEnabled()
    {
        try
        {
            return SourceControlFeature.get();
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private static <T> Setting<T> getSetting(final SettingPath node, final Class<T> type, final String name)
    {
        try
        {
            return new Setting<T>(node, type, name);
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private static SettingPath getSettingPath(final String... relPathStrings)
    {
        try
        {
            // The relative path strings are resolved against the context returned by
            // MvmContext.get().
            return new SettingPath(MvmContext.get(), relPathStrings);
        }
        catch (SettingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
