package com.mathworks.sourcecontrol.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.mlservices.scc.SccPrefsPanel;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.Prefs;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

/**
 * Preferences panel offering three mutually exclusive source control choices. The radio button
 * fields are static, so only the most recently constructed panel's buttons are read when saving.
 */
public final class PrefsPanel extends MJPanel
{
    // Static reference to the most recently created prefs panel instance.
    static PrefsPanel sPrefsPanel;
    /**
     * Static and overwritten by every construction; saveOptions reads these, not per-instance
     * state.
     */
    static MJRadioButton sMathworksSourceControl;
    static MJRadioButton sLegacyPlatformSourceControl;
    /**
     * Unlike the other two buttons this one is per instance.
     */
    MJRadioButton fNoSourceControl;
    private final static String lowercase_none = "none";


    /**
     * Construction of this object is left to createPrefsPanel method.
     */
    PrefsPanel()
    {
        super();
        setName("Source Control Pref Panel");
        layoutPrefPanel();
    }


    void layoutPrefPanel()
    {
        // Zero rows means the grid grows to fit however many children are added, one per row.
        setLayout(new MGridLayout(0, 1, 10, 10, 131072));

        // Four rows: the MathWorks option, the legacy option, the indented legacy settings panel
        // and the None option, added in that order.
        MJPanel radioPanel = new MJPanel(new MGridLayout(4, 1, 5, 5, 131072));
        radioPanel.setBorder(BorderFactory.createTitledBorder(CFBSCResources.getString("pref.label")));
        add(radioPanel);

        sMathworksSourceControl = new MJRadioButton(CFBSCResources.getString("pref.mathworks.sourcecontrol"));
        sMathworksSourceControl.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Enable or disable the other panels accordingly.
                enableLegacySCChoice(false);
            }
        });

        // The label depends on the platform, and selectRadioButton compares button text against
        // this same label, so both must come from getLegacyLabel.
        sLegacyPlatformSourceControl = new MJRadioButton(getLegacyLabel());
        sLegacyPlatformSourceControl.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Enable or disable the other panels accordingly.
                enableLegacySCChoice(true);
            }
        });

        fNoSourceControl = new MJRadioButton(CFBSCResources.getString("pref.none"));
        fNoSourceControl.setName("None");
        fNoSourceControl.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Enable or disable the other panels accordingly.
                enableLegacySCChoice(false);
            }
        });

        // Only one source control option can be selected at a time.
        final ButtonGroup buttons = new ButtonGroup();
        buttons.add(sMathworksSourceControl);
        buttons.add(sLegacyPlatformSourceControl);
        buttons.add(fNoSourceControl);

        radioPanel.add(sMathworksSourceControl);
        radioPanel.add(sLegacyPlatformSourceControl);

        final MJPanel indentedPanel = new MJPanel();
        final MJPanel sccPanel = SccPrefsPanel.createPrefsPanel();
        // The legacy settings sit under the legacy radio button, indented by the check box indent
        // so they line up with the button text.
        indentedPanel.setLayout(new MGridLayout(1, 1, 0, 0, 327680));
        indentedPanel.setBorder(BorderFactory.createEmptyBorder(0, MJUtilities.getCheckBoxIndent(), 0, 0));
        indentedPanel.add(sccPanel);

        radioPanel.add(indentedPanel);
        radioPanel.add(fNoSourceControl);

        // This must run after the legacy settings panel exists, because selecting a button enables
        // or disables that panel.
        setPrefPanelInitialState();
    }

    /**
     * The Windows label and the label for other platforms come from different resource keys.
     */
    String getLegacyLabel()
    {
        return (PlatformInfo.isWindows()) ? CFBSCResources.getString("pref.msscci.sourcecontrol") :
               CFBSCResources.getString("pref.unixmac.sourcecontrol");
    }


    /**
     * Set initial state for radio button selection
     */
    void setPrefPanelInitialState()
    {
        if(SCSettingsUtilities.isMWSourceControlEnabled())
        {
            selectRadioButton(sMathworksSourceControl);
        }
        else
        {
            final String defaultValue = SccPrefsPanel.returnDefaultSystem();
            final String currentValue = Prefs.getStringPref("SourceControlSystem", defaultValue);

            // A stored value equal to the default system, or the literal "none", counts as no
            // source control. Any other stored value selects the legacy option.
            if(currentValue.equals(defaultValue) || currentValue.equals(lowercase_none))
            {
                selectRadioButton(fNoSourceControl);
            }
            else // Legacy source control selected;
            {
                selectRadioButton(sLegacyPlatformSourceControl);
            }
        }
    }

    /**
     * Selecting the button programmatically does not fire its action listener, so the legacy
     * panel's enabled state is set here instead, by matching the label text.
     */
    void selectRadioButton(MJRadioButton radioButton)
    {
        radioButton.setSelected(true);
        enableLegacySCChoice(radioButton.getText().equals(getLegacyLabel()));
    }

    void enableLegacySCChoice(boolean enabled)
    {
        SccPrefsPanel.enableSourceControlChoice(enabled);
    }

    /**
     * Creates a new source control prefs panel, replacing any existing one.
     *
     * @return the source control prefs panel
     */
    public static MJPanel createPrefsPanel()
    {
        // The old panel is simply replaced; nothing on it is disposed or unregistered.
        if (sPrefsPanel != null)
        {
            // Drop the existing panel.
            sPrefsPanel = null;
        }

        // Construct the panel.
        sPrefsPanel = new PrefsPanel();
        return sPrefsPanel;
    }


    /**
     * Validate the Preferences so that they may be committed.
     *
     * @return true
     */
    public static boolean validatePrefsPanel()
    {
        // There are no conditions for this so return true.
        return true;
    }


    /**
     * Commit the selected options to the preferences, on the event dispatch thread.
     *
     * @param sync Commit the changes when true.
     */
    public static synchronized void commitPrefsChanges(final boolean sync)
    {
        // Does nothing when sync is false or no panel has been created yet.
        if (sync && sPrefsPanel != null)
        {
            try
            {
                // Saving touches Swing components, so it runs on the event dispatch thread.
                // Calling invokeAndWait from that thread would throw, hence the direct call.
                if(SwingUtilities.isEventDispatchThread())
                {
                    sPrefsPanel.saveOptions();
                }
                else
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            sPrefsPanel.saveOptions();
                        }
                    });
                }
            }
            catch(InterruptedException inte)
            {
                // Restores the interrupt flag so callers can still see the interruption; the
                // options are not saved in this case.
                Thread.currentThread().interrupt();
            }
            catch(InvocationTargetException ex)
            {
                Log.logException(ex);
            }
        }
    }


    /**
     * Saves the option selected by the user.
     */
    void saveOptions()
    {
        // Each branch writes both the MathWorks setting and the legacy system preference, so the
        // two never disagree after a save.
        if (sMathworksSourceControl.isSelected())
        {
            SCSettingsUtilities.enableMWSourceControlPersistent();
            SccPrefsPanel.setSCCDefault();
        }
        else if (sLegacyPlatformSourceControl.isSelected())
        {
            SCSettingsUtilities.disableMWSourceControlPersistent();
            SccPrefsPanel.setSCCSystem();
        }
        else
        {
            SCSettingsUtilities.disableMWSourceControlPersistent();
            SccPrefsPanel.setSCCDefault();
        }
    }

    public static String[] getHelpInfo()
    {
        final String[] info = new String[2];
        final String topic = "matlab_env_sourcecontrol_prefs";
        // The first element is the help map file and the second is the topic inside it.
        info[0] = MLHelpServices.getMapfileName("matlab", "matlab_env");
        info[1] = topic;

        return info;
    }
}
