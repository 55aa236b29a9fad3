/*
 * Collects components, each with an optional label, in add order, then turns them into a
 * GroupLayout on a panel. Each add call returns the builder so calls can chain. setPanelLayout
 * walks the list once and builds one row per entry, stacked top to bottom. A labeled row puts the
 * label left of its component, an unlabeled component fills the column alone, and all labels share
 * one width so the components line up.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets;

import com.mathworks.util.Pair;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A layout builder: generates a GroupLayout from a collection of
 * JComponents and an optional JLabel for each component.
 */
public class LabeledComponentLayoutBuilder
{
    /**
     * Label and component pairs in add order; the label is null for entries added through the
     * one-argument add.
     */
    private final List<Pair<JLabel, JComponent>> fComponents = new LinkedList<Pair<JLabel,JComponent>>();

    public LabeledComponentLayoutBuilder add(final JComponent component)
    {
        fComponents.add(new Pair<JLabel, JComponent>(null, component));
        return this;
    }

    public LabeledComponentLayoutBuilder add(final JLabel label, final JComponent component)
    {
        fComponents.add(new Pair<JLabel, JComponent>(label, component));
        return this;
    }

    public void setPanelLayout(final JPanel panel)
    {
        setPanelLayout(panel, true);
    }

    public void setPanelLayout(final JPanel panel, final boolean autoCreateContainerGaps)
    {
        // A fresh GroupLayout replaces the panel's layout on each call, so calling again rebuilds
        // the rows from the whole list, including entries added since.
        final GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(autoCreateContainerGaps);

        final GroupLayout.SequentialGroup layoutSeq = layout.createSequentialGroup();
        final GroupLayout.ParallelGroup layoutPar = layout.createParallelGroup();
        final Collection<Component> labels = new LinkedList<Component>();
        for (Pair<JLabel, JComponent> component : fComponents)
        {
            final JLabel label = component.getFirst();
            final JComponent comp = component.getSecond();

            if (label == null)
            {
                layoutPar.addComponent(comp);
                layoutSeq.addComponent(comp);
            }
            else
            {
                // Horizontally a labeled row is the label, then its component, which may shrink to
                // zero or grow without limit, so it takes the panel's spare width.
                layoutPar.addGroup(layout.createSequentialGroup()
                    .addComponent(label)
                    .addComponent(comp, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

                layoutSeq.addGroup(layout.createParallelGroup()
                    .addComponent(label, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(comp, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

                // A hidden label still keeps its space, so the shared label column doesn't change
                // width as labels are shown or hidden.
                layout.setHonorsVisibility(label, Boolean.FALSE);
                labels.add(label);
            }
        }

        layout.setHorizontalGroup(layoutPar);
        layout.setVerticalGroup(layoutSeq);
        // All labels get the width of the widest one, which lines up the component column. With no
        // labels there is nothing to link.
        if (!labels.isEmpty())
        {
            layout.linkSize(SwingConstants.HORIZONTAL, labels.toArray(new Component[labels.size()]));
        }
    }
}
