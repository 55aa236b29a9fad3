/*
 * Wraps a status panel in a minimizable split pane beneath the given content, with a header that
 * names the current source control system. Setting a control set updates the header and enables or
 * hides the bottom pane, then passes the set on to the status panel. A null set disables the
 * enclosure. The class is marked for use on the event dispatch thread only, and dispose releases
 * only the status panel.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus;

import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;
import com.mathworks.sourcecontrol.cmcopies.ProjectCMControlSet;
import com.mathworks.sourcecontrol.cmcopies.prefs.instance.panels.CMPanelMinimizedPref;
import com.mathworks.sourcecontrol.cmcopies.widgets.ProjectShadedPanel;
import com.mathworks.sourcecontrol.cmcopies.widgets.enclosure.CFTSplitPaneLabel;
import com.mathworks.sourcecontrol.cmcopies.widgets.enclosure.MinimizableEnclosure;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.sandboxcreation.CreateStatusPanel;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.util.Disposable;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

@ThreadCheck(access = OnlyEDT.class)
public class CmStatusEnclosure implements Disposable {
    private final CFTSplitPaneLabel fHeaderLabel;
    private final MinimizableEnclosure fEnclosure;
    /**
     * Built with a null argument and filled in later through set, so it exists before any control
     * set is known.
     */
    private final CreateStatusPanel fCMStatusPanel = new CreateStatusPanel(null);

    private CmStatusEnclosure(JComponent content, CMPanelMinimizedPref minimizedPref) {
        final JPanel contentPanel = new ProjectShadedPanel(new BorderLayout());
        contentPanel.add(fCMStatusPanel, BorderLayout.CENTER);
        fHeaderLabel = new CFTSplitPaneLabel();
        fHeaderLabel.setIcon(CFBSCIcons.getIcon("icon.tree.node.info.cm"));
        // The divider starts at three quarters of the split pane's height, which leaves a quarter
        // for the status panel and its header.
        fEnclosure = new MinimizableEnclosure(content, contentPanel, fHeaderLabel, 0.75, null);
        fEnclosure.setSplitPaneName("SourceControlEnclosure");
    }

    public CmStatusEnclosure(JComponent component, ProjectCMControlSet projectCMControlSet) {
        this(component, CMPanelMinimizedPref.createAmnesticPref());
        setCMControlSet(projectCMControlSet);
    }

    public void dispose() {
        fCMStatusPanel.dispose();
    }

    public JComponent getComponent() {
        return fEnclosure.getComponent();
    }

    public void setCMControlSet(ProjectCMControlSet projectCMControlSet) {
        // A null control set maps to a null interactor, which disables the enclosure instead of
        // throwing.
        InternalCMInteractor cmInteractor = projectCMControlSet == null ? null : projectCMControlSet.getCMInteractor();
        updateHeaderAndVisibility(cmInteractor);
        fCMStatusPanel.set(projectCMControlSet);
    }

    public void updateHeaderAndVisibility(InternalCMInteractor cmInteractor) {
        setHeaderLabel(cmInteractor);
        // Enabling also restores the bottom pane to its remembered or initial divider position;
        // disabling only hides it.
        fEnclosure.setEnabled(cmInteractor != null);
    }

    private void setHeaderLabel(InternalCMInteractor cmInteractor) {
        // With a null interactor the header keeps whatever text it had before.
        if (cmInteractor != null) {
            final String cmSystemName = cmInteractor.getSystemName();
            fHeaderLabel.setText(CFBSCResources.getString("ui.label.cmStatus", cmSystemName));
        }
    }
}
