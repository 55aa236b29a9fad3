package com.mathworks.sourcecontrol.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.util.Log;

import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

/**
 * Display the pref panel to enable/disable MathWorks Source Control
 *
 * PreferencesPanel class contains the implementation of the methods to layout
 * the preference panel.
 * The class provides methods for validating the preferences before saving
 * them. It also provides the methods to save the preferences.
 */
public final class PrefsPanel extends MJPanel
{
   /**
    * Holds the most recent panel so the static commitPrefsChanges can read its radio buttons.
    */
   static PrefsPanel sPrefsPanel;
   /**
    * Static although the button belongs to one panel; each new panel replaces it, so saveOptions
    * reads the latest panel's button.
    */
   static MJRadioButton sMathworksSourceControl;
   MJRadioButton sNoSourceControl;

   /**
    * Constructs the layout for the pref panel.
    */
   PrefsPanel()
   {
      setName("Source Control Pref Panel");

      layoutPrefPanel();
   }

   /**
    * Lays out the pref panel
    */
   void layoutPrefPanel()
   {
      // layout the panel
      setLayout(new MGridLayout(0, 1, 10, 10, 131072));

      // preference is a button group
      MJPanel tmpPnl = new MJPanel(new MGridLayout(4, 1, 5, 5, 131072));
      tmpPnl.setBorder(BorderFactory.createTitledBorder(CFBSCResources.getString("pref.label")));
      add(tmpPnl);

      sMathworksSourceControl = new MJRadioButton(CFBSCResources.getString("pref.mathworks.sourcecontrol"));
      sNoSourceControl = new MJRadioButton(CFBSCResources.getString("pref.none"));

      // Add name to sNoSourceControl
      sNoSourceControl.setName("None");

      // group these buttons so that only one of these options can be enabled
      // at a time
      ButtonGroup bg = new ButtonGroup();
      bg.add(sMathworksSourceControl);
      bg.add(sNoSourceControl);

      // add radio button
      tmpPnl.add(sMathworksSourceControl);
      
      // Empty panel indented by the standard check box width
      MJPanel indenter = new MJPanel();
      // The last argument is a layout alignment constant passed straight to MGridLayout.
      indenter.setLayout(new MGridLayout(1, 1, 0, 0, 327680));
      // Indents by the check box width so the row lines up under the radio button text.
      indenter.setBorder(BorderFactory.createEmptyBorder(0, MJUtilities.getCheckBoxIndent(), 0, 0));
      
      tmpPnl.add(indenter);
      tmpPnl.add(sNoSourceControl);
      
      // set the initial state of the preference panel before it
      // is rendered to the user
      setPrefPanelInitialState();
   }

   /**
    * Sets the initial state of the Pref panel.
    */
   void setPrefPanelInitialState()
   {
      // if Mathworks soure control is enabled
      if (SCSettingsUtilities.isMWSourceControlEnabled())
      {
         selectRadioButton(sMathworksSourceControl);
      }
      else
      {
         selectRadioButton(sNoSourceControl);
      }
   }

   /**
    * Selects the radio button specified
    * 
    * @param rd the MJRadioButton object to select.
    */
   void selectRadioButton(MJRadioButton rd)
   {
      rd.setSelected(true);
   }

   /**
    * Creates the Source Code control preferences panel
    * as part of the MATLAB Preference window.
    *
    * @return MJPanel The source code control panel
    */
   public static MJPanel createPrefsPanel()
   {
      // Any earlier panel is dropped; only the newest one is committed.
      if(sPrefsPanel != null)
      {
         sPrefsPanel = null;
      }

      sPrefsPanel = new PrefsPanel();

      return sPrefsPanel;
   }

   /**
    * Checks whether all of the settings in the Source Code
    * Control preferences panel are valid.
    *
    * @return boolean true if all settings are valid, or false if any are not.
    */
   public static boolean validatePrefsPanel()
   {

      // There is nothing to validate, since the button group always has exactly one choice
      // selected.
      return true;
   }

   /**
    * Applies any changes to the Source Code Control preferences
    *
    * @param ok boolean indicates status of OK(true) or Cancel(false)
    */
   public synchronized static void commitPrefsChanges(boolean ok)
   {
      // Cancel or a panel that was never created leaves the setting unchanged.
      if(ok && (sPrefsPanel != null))
      {
         // Swing state must be read on the event dispatch thread, so calls from other threads wait
         // for saveOptions to finish there.
         if(SwingUtilities.isEventDispatchThread())
         {
            sPrefsPanel.saveOptions();
         }
         else
         {
            try
            {
               SwingUtilities.invokeAndWait(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     sPrefsPanel.saveOptions();
                  }
               });
            }
            catch(InterruptedException ie)
            {
               // Preserve the interrupted status
               Thread.currentThread().interrupt();
            }
            catch(InvocationTargetException ite)
            {
               // A failure inside saveOptions is logged rather than passed on to the caller.
               Log.logException(ite);
            }
         }
      }
   }

   /**
    * Saves Source-Code Control preference options
    */
   void saveOptions()
   {
      // The choice is saved at USER level, so it persists across sessions.
      if (sMathworksSourceControl.isSelected())
      {
         SCSettingsUtilities.enableMWSourceControlPersistent();
      }
      else
      {
         SCSettingsUtilities.disableMWSourceControlPersistent();
      }
   }

   public static String[] getHelpInfo()
   {
      return new String[]{MLHelpServices.getMapfileName("matlab", "helptargets"),
                          "matlab_env_sourcecontrol_prefs"};
   }
}
