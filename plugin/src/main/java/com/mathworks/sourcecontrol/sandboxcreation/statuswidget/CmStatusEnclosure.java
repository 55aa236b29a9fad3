/*
 * Puts a project tree and a source-control status panel into a MinimizableEnclosure with an icon
 * header label. The control set passed in supplies the CM interactor. With an interactor, the
 * header shows its system name and the enclosure is enabled; with none, the enclosure is disabled.
 * The class is marked as EDT-only.
 */
package com.mathworks.sourcecontrol.sandboxcreation.statuswidget;

import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.sandboxcreation.CreateStatusPanel;
import com.mathworks.sourcecontrol.sandboxcreation.gui.SCControlSet;
import com.mathworks.sourcecontrol.cmcopies.widgets.enclosure.CFTSplitPaneLabel;
import com.mathworks.sourcecontrol.cmcopies.widgets.enclosure.MinimizableEnclosure;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.util.Disposable;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

@ThreadCheck( access = OnlyEDT.class )
public class CmStatusEnclosure implements Disposable {
    private final CFTSplitPaneLabel fHeaderLabel;
    private final MinimizableEnclosure fEnclosure;
    /**
     * Created with null and given its control set later through setCMControlSet; it is the only
     * part that dispose releases.
     */
    private final CreateStatusPanel fCMStatusPanel = new CreateStatusPanel( null);

    private CmStatusEnclosure( JComponent projectTree) {
        JPanel cmPanel = new MJPanel( new BorderLayout());
        cmPanel.add( fCMStatusPanel, BorderLayout.CENTER);
        fHeaderLabel = new CFTSplitPaneLabel();
        fHeaderLabel.setIcon( CFBSCIcons.getIcon( "icon.tree.node.info.cm"));
        fEnclosure = new MinimizableEnclosure( projectTree, cmPanel, fHeaderLabel, 0.85, null);
        fEnclosure.setSplitPaneName( "SourceControlEnclosure");
    }
    
    public CmStatusEnclosure( JComponent projectTree, SCControlSet controlSet) {
        // The private constructor builds the components first, so setCMControlSet can then update
        // the header, the enclosure and the status panel.
        this ( projectTree);
        setCMControlSet( controlSet);
    }
    
    public void dispose() {
        fCMStatusPanel.dispose();
    }

    public JComponent getComponent() {
        return fEnclosure.getComponent();
    }
    
    public void setCMControlSet( SCControlSet controlSet) {
        updateHeaderAndVisibility( controlSet == null ? null : controlSet.getCMInteractor());
        fCMStatusPanel.set( controlSet);
    }
    
    public void updateHeaderAndVisibility( InternalCMInteractor interactor) {
      setHeaderLabel( interactor);
      fEnclosure.setEnabled( interactor != null);
    }
    
    private void setHeaderLabel( InternalCMInteractor interactor) {
        // With a null interactor the text is left unchanged, so a header set earlier keeps its old
        // system name while the enclosure is disabled.
        if (interactor!=null) {
            fHeaderLabel.setText(CFBSCResources.getString("ui.label.cmStatus", interactor.getSystemName()));
        }
    }
}
