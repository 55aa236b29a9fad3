package com.mathworks.sourcecontrol.prefs;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.fileutils.MatlabPath;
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
 * Reads and writes the Enabled setting that turns source control integration on or off, and reacts
 * to its changes.
 */
public final class SCSettingsUtilities
{
   /**
    * Built during class loading, so a SettingException here throws from the static initializer and
    * the class cannot be used.
    */
   private static final SettingPath SourceControlNode = getSettingPath("shared", "matlab", "desktop", "currentfolder", "sourcecontrol");
   private static final Setting<Boolean> SourceControlFeature = getSetting(SourceControlNode, Boolean.class, "Enabled");

   private SCSettingsUtilities() {}

   public static void initialize()
   {
      final SettingAdapter listener = new SettingAdapter()
      {
         @Override
         public void settingChanged(final SettingChangeEvent settingChangeEvent)
         {
            try
            {
               final Boolean isEnabled = SourceControlFeature.get();
               final File currentDirectory = MatlabPath.getCurrentDirectory();
               // Source control is connected only when enabled and a current folder exists;
               // otherwise it is disabled.
               if (isEnabled && currentDirectory != null)
               {
                  SCAdapterConnectionManager.getInstance().checkForSourceControl(currentDirectory);
               }
               else
               {
                  SCAdapterConnectionManager.getInstance().disableSourceControl();
               }
            }
            catch (SettingException | ConfigurationManagementException e)
            {
               // Setting listeners cannot throw checked exceptions, so failures are wrapped as
               // unchecked.
               throw new RuntimeException(e);
            }
         }
      };
      try
      {
         // Call once; each call adds another listener, so each change would be handled again.
         SourceControlFeature.addListener(listener);
      }
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }

   public static void disableMWSourceControl() throws SettingException
   {
      // SESSION level takes precedence over the stored USER value for this session only;
      // restoreMWSourceControl unsets it so the USER value applies again.
      SourceControlFeature.set(false, SettingLevel.SESSION);
   }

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
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }

   public static void enableMWSourceControlPersistent()
   {
      try
      {
         SourceControlFeature.set(true, SettingLevel.USER);
      }
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }

   public static boolean isMWSourceControlEnabled()
   {
      try
      {
         return SourceControlFeature.get();
      }
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }

   private static <T> Setting<T> getSetting(SettingPath settingPath, Class<T> type, String label)
   {
      try
      {
         return new Setting(settingPath, type, label);
      }
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }

   private static SettingPath getSettingPath(String... names)
   {
      try
      {
         return new SettingPath(MvmContext.get(), names);
      }
      catch (SettingException e)
      {
         throw new RuntimeException(e);
      }
   }
}
