/*
 * Hosts one CMStatusWidget built from a ProjectCMControlSet's CM interactor and project
 * interactor, and replaces it when a different control set is given. set ignores null and the
 * control set already shown. Otherwise it records the new set, disposes and removes the old
 * widget, builds a new one, and re-lays out the panel. dispose releases the widget and clears
 * every child component.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.cmcopies.ProjectCMControlSet;
import com.mathworks.sourcecontrol.cmcopies.widgets.buttons.ProjectButton;
import com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus.CMStatusWidget;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A panel showing the source control status for a project CM control set.
 */
@ThreadCheck(access = OnlyEDT.class)
public final class CreateStatusPanel extends MJPanel
{
    private CMStatusWidget fCMStatusWidget;
    /**
     * Holds the control set whose widget is currently shown; set compares against it by identity
     * to avoid rebuilding.
     */
    private final AtomicReference<ProjectCMControlSet> fCurrentProjectCMControlSet = new AtomicReference<ProjectCMControlSet>();

    public CreateStatusPanel(final ProjectCMControlSet projectCMControlSet)
    {
        setName();
        set(projectCMControlSet);
    }

    private void setName()
    {
        setName("CreateStatusPanel");
    }
    
    /**
     * The public entry always passes a new, empty raw ArrayList, so the status widget gets no
     * toolbar buttons.
     */
    public void set(ProjectCMControlSet projectCMControlSet)
    {
        set(projectCMControlSet, new ArrayList());
    }
    
    /**
     * @param projectCMControlSet The new projectCMControlSet to set.
     * @param cmToolbarButtons The toolbar buttons passed to the status widget.
     */
    private void set(ProjectCMControlSet projectCMControlSet, Collection<ProjectButton> cmToolbarButtons)
    {
        // The comparison uses identity, not equals. Passing the same instance again, or passing
        // null, keeps the current widget unchanged.
        if(fCurrentProjectCMControlSet.get() != projectCMControlSet &&
           projectCMControlSet != null)
        {
            EventBroadcastingCMInteractor cmInteractor = projectCMControlSet.getCMInteractor();
            MLApplicationInteractor mlApplicationInteractor = projectCMControlSet.getProjectCMInteractor();

            fCurrentProjectCMControlSet.set(projectCMControlSet);
            if(fCMStatusWidget != null)
            {
                // The old widget is disposed and removed before the new one is added, so the panel
                // holds one status widget at a time.
                fCMStatusWidget.dispose();
                remove(fCMStatusWidget);
            }
            fCMStatusWidget = new CMStatusWidget(mlApplicationInteractor, cmInteractor, cmToolbarButtons);

            // The layout is set on every swap, so it is in place before the first widget is added.
            setLayout(new BorderLayout());
            add(fCMStatusWidget, BorderLayout.CENTER);
            // validate lays out the newly added child and repaint shows it, because the panel may
            // already be displayed.
            validate();
            repaint();
        }
    }

    
    /**
     * This disposes the status widget and removes child components.
     */
    public void dispose()
    {
        // The widget reference and the recorded control set stay in place, so a later set call
        // with the same control set does not rebuild the widget.
        if(fCMStatusWidget != null)
        {
            fCMStatusWidget.dispose();
        }
        removeAll();
    }    
}
