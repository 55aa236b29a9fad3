/*
 * Builds a panel holding an HTML message pane and shows in it the description of a chosen adapter
 * factory. setDescriptionFor clears the text when given null and otherwise shows getDescription
 * from the factory. getComponent hands out the same panel for embedding.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;
import com.mathworks.sourcecontrol.cmcopies.widgets.ProjectUnshadedPanel;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.widgets.HTMLMessagePane;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * A panel containing a description of the currently selected source control system
 */
@ThreadCheck(access = OnlyEDT.class)
public final class CurrentlySelectedAdapterDescription implements ComponentBuilder
{
    private final JComponent fPanel;
    /**
     * The pane is created as a field initializer, so it already exists when the constructor adds
     * it to the panel.
     */
    private final HTMLMessagePane fDescription = new HTMLMessagePane();

    public CurrentlySelectedAdapterDescription()
    {
        fPanel = new ProjectUnshadedPanel(new BorderLayout());
        fPanel.add(fDescription, BorderLayout.CENTER);
    }

    public void setDescriptionFor(final InternalCMAdapterFactory adapterFactory)
    {
        // A null factory clears the pane instead of calling getDescription, so nothing is left
        // from the previous selection.
        if (adapterFactory == null)
        {
           fDescription.setText("");
        }
        else
        {
            fDescription.setText(adapterFactory.getDescription());
        }
    }

    @Override
    public JComponent getComponent()
    {
        // The same panel instance is returned on every call, and later setDescriptionFor calls
        // update it in place.
        return fPanel;
    }
}
