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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Builds the modal dialog that lists the sandbox, the integration, the repository and any
 * adapter-supplied labels.
 */
public final class SCInfoPanelUI {
    private final CFBCustomizationWidgetFactory fFactory;
    private final SCAdapterConnectionManager fManager;
    
    SCInfoPanelUI(CFBCustomizationWidgetFactory factory, SCAdapterConnectionManager adapterConnectionManager) {
        this.fFactory = factory;
        this.fManager = adapterConnectionManager;
    }
    
    void displayInfo(Component parentComponent) {
        final MJDialog createDialog = createDialog(parentComponent);
        createDialog.setResizable(true);
        createDialog.pack();
        // 2 is DISPOSE_ON_CLOSE.
        createDialog.setDefaultCloseOperation(2);
        createDialog.setTitle(CFBSCResources.getString("information.title"));
        createDialog.setLocationRelativeTo(fManager.getApplicationInteractor().getParentFrame());
        createDialog.setName("ViewDetailsDialog");
        // Shown through invokeLater because displayInfo may run off the event thread, and
        // setVisible on a modal dialog blocks.
        showDialog(createDialog);
    }
    
    MJDialog createDialog(Component component) {
        // The dialog is modal, so it blocks its owner frame until OK or close.
        MJDialog mJDialog = new MJDialog(JOptionPane.getFrameForComponent(component), true);
        JPanel createTopPanel = createTopPanel();
        JComponent createOKbutton = createOKbutton(mJDialog);
        createOKbutton.setName("ViewDetailsOKButton");
        layoutInfo(createTopPanel, createOKbutton, mJDialog);
        return mJDialog;
    }
    
    void showDialog(final JDialog dialog) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog.setVisible(true);
            }
        });
    }
    
    private void layoutInfo(JComponent component, JComponent component2, MJDialog mJDialog) {
        com.mathworks.mwswing.MJPanel mJPanel = new com.mathworks.mwswing.MJPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 1.0d;
        // fill 2 is HORIZONTAL and anchor 18 is NORTHWEST. gridwidth 0 is REMAINDER, so each
        // component spans the row.
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        mJPanel.add(component, gridBagConstraints);
        // gridy 1 is left empty. weighty 1 with anchor 15 (SOUTH) pushes the OK button to the
        // bottom.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.fill = 0;
        gridBagConstraints.anchor = 15;
        mJPanel.add(component2, gridBagConstraints);
        // The maximum size is the screen size, and the scroll pane lets larger content scroll.
        mJDialog.setMaximumSize(Toolkit.getDefaultToolkit().getScreenSize());
        MJScrollPane mJScrollPane = new MJScrollPane(mJPanel);
        mJScrollPane.setBorder(null);
        mJDialog.setSize(mJScrollPane.getPreferredSize());
        mJDialog.add(mJScrollPane);
    }
    
    private JPanel createTopPanel() {
        MJLabel createLabel = createLabel("retrieval.interface.labels.targetSandbox");
        MJLabel createLabel2 = createLabel("retrieval.interface.labels.cmAdapters");
        MJLabel createLabel3 = createLabel("retrieval.interface.labels.RepositoryPath");
        MJLabel createLabel4 = createLabel("information.display", fManager.getAdapter().getShortSystemName());
        JComponent integrationInfo = getIntegrationInfo();
        JComponent repositoryInfo = getRepositoryInfo();
        JComponent sandboxInfo = getSandboxInfo();
        com.mathworks.mwswing.MJPanel mJPanel = new com.mathworks.mwswing.MJPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 1.0d;
        // The label constraints are a copy with no horizontal weight and a single column, so the
        // values take up the extra width.
        GridBagConstraints gridBagConstraints2 = (GridBagConstraints)gridBagConstraints.clone();
        gridBagConstraints2.weightx = 0.0d;
        gridBagConstraints2.gridwidth = 1;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        mJPanel.add(createLabel, gridBagConstraints2);
        gridBagConstraints.gridx = 1;
        mJPanel.add(sandboxInfo, gridBagConstraints);
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        mJPanel.add(createLabel2, gridBagConstraints2);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        mJPanel.add(integrationInfo, gridBagConstraints);
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        mJPanel.add(createLabel3, gridBagConstraints2);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        mJPanel.add(repositoryInfo, gridBagConstraints);
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        mJPanel.add(createLabel4, gridBagConstraints2);
        // The adapter-supplied labels start at row 3, beside the adapter heading.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        addCustomLabels(mJPanel, gridBagConstraints);
        return mJPanel;
    }
    
    private void addCustomLabels(JPanel jPanel, GridBagConstraints gridBagConstraints) {
        Iterator iterator = fFactory.getLabelWidgets().iterator();
        while (iterator.hasNext()) {
            // Assumes every label widget's component is a JTextArea (as SCLabelWidget provides).
            // Any other type causes a ClassCastException.
            jPanel.add((JTextArea)((ComponentBuilder)iterator.next()).getComponent(), gridBagConstraints);
            // Each custom label takes the next row.
            gridBagConstraints.gridy++;
        }
    }
    
    private JComponent createOKbutton(final MJDialog mJDialog) {
        MJButton button = new MJButton(CFBSCResources.getString("ui.button.ok"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                mJDialog.dispose();
            }
        });
        return button;
    }
    
    JComponent getRepositoryInfo() {
        String repositoryLocation;
        try {
            // If the lookup fails, an error message is shown in place of the location, so the
            // dialog still opens.
            repositoryLocation = fManager.getAdapter().getRepositorySpecifier(fManager.getProject().getProjectRoot());
        } catch (ConfigurationManagementException e) {
            repositoryLocation = CFBSCResources.getString("information.action.RepositoryLocation.error");
        }
        return createSelectableLabel("RepositoryPath", repositoryLocation);
    }

    /**
     * A read-only text field is used instead of a label so users can select and copy the value.
     */
    JComponent createSelectableLabel(String componentName, String text) {
        MJTextField label = new MJTextField(text);

        label.setEditable(false);
        label.setBackground(null);
        label.setBorder(null);
        label.setDisabledTextColor(Color.black);
        label.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // The caret moves to the end on focus so long paths show their tail.
                label.setCaretPosition(label.getDocument().getLength());
            }
        });
        label.setName(componentName);
        return label;
    }
    
    private MJLabel createLabel(String key, String value) {
        return createFormattedLabel(CFBSCResources.getString(key, value));
    }
    
    private MJLabel createLabel(String key) {
        return createFormattedLabel(CFBSCResources.getString(key));
    }
    
    private MJLabel createFormattedLabel(String s) {
        MJLabel mJLabel = new MJLabel(s);
        // 1 is Font.BOLD.
        mJLabel.setFont(mJLabel.getFont().deriveFont(1));
        return mJLabel;
    }

    private JComponent getSandboxInfo() {
        return createSelectableLabel("Sandbox", fManager.getProject().getProjectRoot().getAbsolutePath());
    }

    private JComponent getIntegrationInfo() {
        return createSelectableLabel("SourceControlIntegration", fManager.getAdapter().getSystemName());
    }
}
