/*
 * Builds and shows a resizable dialog that lists the sandbox path, the source-control integration
 * name, the repository location and a summary row, followed by the custom label widgets from the
 * widget factory. displayInfo calls createDialog, which builds the top panel and the OK button and
 * passes them to layoutInfo. Once packed, the dialog goes to showDialog, which caps its size at
 * the screen and shows it later on the event dispatch thread. Each value is a borderless,
 * read-only text field, so users can select and copy the paths. A failed repository lookup shows a
 * localized error text instead of failing.
 */
package com.mathworks.sourcecontrol.informationpanel;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.sourcecontrol.CFBCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public final class SCInfoPanelUI
{
    private final CFBCustomizationWidgetFactory fFactory;
    private final SCAdapterConnectionManager fManager;

    SCInfoPanelUI(
                  CFBCustomizationWidgetFactory factory,
                  SCAdapterConnectionManager manager)
    {
        fFactory = factory;
        fManager = manager;
    }

    void displayInfo()
    {
        // The owner is the frame of the interactor's parent frame. The variant below uses the
        // caller's component instead but still centres the dialog on the interactor's frame.
        final MJDialog dialog = createDialog(fManager.getApplicationInteractor().getParentFrame());

        dialog.setResizable(true);

        dialog.pack();
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle(CFBSCResources.getString("information.title"));
        dialog.setLocationRelativeTo(fManager.getApplicationInteractor().getParentFrame());
        dialog.setName("ViewDetailsDialog");
        showDialog(dialog);
    }

    void displayInfo(Component parentComponent) {
        final MJDialog createDialog = createDialog(parentComponent);
        createDialog.setResizable(true);
        createDialog.pack();
        createDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        createDialog.setTitle(CFBSCResources.getString("information.title"));
        createDialog.setLocationRelativeTo(fManager.getApplicationInteractor().getParentFrame());
        createDialog.setName("ViewDetailsDialog");
        showDialog(createDialog);
    }

    MJDialog createDialog(final Component component)
    {
        // Modal, owned by the frame that contains the component, as
        // JOptionPane.getFrameForComponent resolves it.
        final MJDialog dialog = new MJDialog(JOptionPane.getFrameForComponent(component), true);
        final JPanel panel = createTopPanel();
        final JComponent okButton = createOKbutton(dialog);

        okButton.setName("ViewDetailsOKButton");

        layoutInfo(panel, okButton, dialog);
        // Laid out once here so that the wrapping custom labels know their width, and so their
        // height, when the caller packs the dialog.
        dialog.pack();
        return dialog;
    }

    void showDialog(final JDialog dialog)
    {
        // pack ignores the maximum size, so the packed dialog is capped at the screen here.
        dialog.setSize(Math.min(dialog.getWidth(), dialog.getMaximumSize().width),
                Math.min(dialog.getHeight(), dialog.getMaximumSize().height));
        // setVisible is posted to the event dispatch thread because displayInfo is reached from
        // the executor thread in InformationAction. The modal show then runs where Swing expects
        // it.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run()
            {
                dialog.setVisible(true);

            }
        });

    }
    private void layoutInfo(final JComponent panel, final JComponent okButton, final MJDialog dialog )
    {
        // The top panel fills row 0 horizontally. The OK button sits at row 2 with weighty 1 and
        // anchor SOUTH, so extra height when the dialog is enlarged goes above the button and
        // keeps it at the bottom.
        final MJPanel content = new MJPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);

        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridx = 0;
        constraints.gridy = 0;
        content.add(panel, constraints);

        constraints.gridy = 2;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTH;
        content.add(okButton, constraints);

        // Size is capped at the screen size once packed, with the scroll pane providing scrolling
        // when the content is larger.
        dialog.setMaximumSize(Toolkit.getDefaultToolkit().getScreenSize());
        final MJScrollPane scrollPane = new MJScrollPane(content);
        scrollPane.setBorder(null);
        // The initial size is the scroll pane's preferred size; the later pack and showDialog
        // settle the final size.
        dialog.setSize(scrollPane.getPreferredSize());
        dialog.add(scrollPane);
    }

    /**
     * Creates a panel with the sandbox, integration and repository rows followed by the custom labels.
     */
     private JPanel createTopPanel()
     {
        // Each label text is a bold localized string. The summary label inserts the adapter's
        // short system name into the "information.display" text.
        final MJLabel sandboxLabel = createLabel("retrieval.interface.labels.targetSandbox");
        final MJLabel cmAdapterLabel = createLabel("retrieval.interface.labels.cmAdapters");
        final MJLabel repositoryLabel = createLabel("retrieval.interface.labels.RepositoryPath");
        final MJLabel systemSummaryLabel = createLabel("information.display",
                fManager.getAdapter().getShortSystemName());
        final JComponent cmAdapterInfo = getIntegrationInfo();
        final JComponent repositoryInfo = getRepositoryInfo();
        final JComponent sandboxInfo = getSandboxInfo();

        final JPanel topPanel = new MJPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 1;

        // Layout the label and value rows.
        final GridBagConstraints labelConstraints = (GridBagConstraints) constraints.clone();
        labelConstraints.weightx = 0;
        labelConstraints.gridwidth = 1;
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        topPanel.add(sandboxLabel, labelConstraints);
        constraints.gridx = 1;
        topPanel.add(sandboxInfo, constraints);

        labelConstraints.gridx = 0;
        labelConstraints.gridy = 1;
        topPanel.add(cmAdapterLabel, labelConstraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        topPanel.add(cmAdapterInfo, constraints);

        labelConstraints.gridx = 0;
        labelConstraints.gridy = 2;
        topPanel.add(repositoryLabel, labelConstraints);
        constraints.gridx = 1;
        constraints.gridy = 2;
        topPanel.add(repositoryInfo, constraints);

        labelConstraints.gridx = 0;
        labelConstraints.gridy = 3;
        topPanel.add(systemSummaryLabel, labelConstraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        // No value goes beside the summary label. The custom labels start in column 1 of row 3,
        // next to it.
        addCustomLabels(topPanel, constraints);
        return topPanel;
    }

    /**
     * Each builder's component must be a JTextArea, or the cast throws ClassCastException. The
     * caller's constraints object is changed: gridy goes up by one per widget, so each label gets
     * its own row below the previous one. With no widgets, nothing is added.
     */
    private void addCustomLabels(final JPanel container, final GridBagConstraints constraints)
    {
        for (final ComponentBuilder builder : fFactory.getLabelWidgets()) {
            container.add((JTextArea) builder.getComponent(), constraints);
            constraints.gridy++;
        }
    }

    private JComponent createOKbutton(final MJDialog dialog)
     {
         final MJButton button = new MJButton(CFBSCResources.getString("ui.button.ok"));
         button.addActionListener(new ActionListener() {

             @Override
             public void actionPerformed(final ActionEvent e)
             {
                 // Disposing matches the DISPOSE_ON_CLOSE behaviour used when the window is
                 // closed.
                 dialog.dispose();

             }
         });
         return button;
     }


    JComponent getRepositoryInfo()
    {
        String location;
        try {
            // Asks the adapter for the repository that holds the project root. A
            // ConfigurationManagementException is not propagated; the localized error text is
            // shown in its place.
            location = fManager.getAdapter().getRepositorySpecifier(fManager.getProject().getProjectRoot());
        } catch (ConfigurationManagementException e) {
            location = CFBSCResources.getString("information.action.RepositoryLocation.error");
        }
        return createSelectableLabel("RepositoryPath", location);
    }

    JComponent createSelectableLabel(final String name, final String text)
    {
        // A read-only, borderless field with a null background shows the text like a label but
        // still lets the user select and copy it. On focus, the caret moves to the end so the tail
        // of a long path stays in view.
        final MJTextField retValue = new MJTextField(text);
        retValue.setEditable(false);
        retValue.setBackground(null);
        retValue.setBorder(null);
        retValue.setDisabledTextColor(Color.black);
        retValue.addFocusListener(new FocusAdapter() {
            @Override public void focusGained(final FocusEvent e) {
                retValue.setCaretPosition(retValue.getDocument().getLength());
            }
        });
        retValue.setName(name);
        return retValue;
    }

    private MJLabel createLabel(final String key, final String arg)
    {
        return createFormattedLabel(CFBSCResources.getString(key, arg));
    }

    private MJLabel createLabel(final String key)
    {
        return createFormattedLabel(CFBSCResources.getString(key));
    }

    private MJLabel createFormattedLabel(final String text)
    {
        final MJLabel retVal = new MJLabel(text);
        retVal.setFont(retVal.getFont().deriveFont(Font.BOLD));
        return retVal;
    }

    private JComponent getSandboxInfo()
    {
        // Shows the project root's absolute path as the sandbox.
        return createSelectableLabel("Sandbox", fManager.getProject().getProjectRoot().getAbsolutePath());
    }

    private JComponent getIntegrationInfo()
    {
        return createSelectableLabel("SourceControlIntegration", fManager.getAdapter().getSystemName());
    }
}
