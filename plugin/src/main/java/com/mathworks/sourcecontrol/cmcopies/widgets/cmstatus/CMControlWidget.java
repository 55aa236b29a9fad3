/*
 * Builds a scrollable panel that stacks, top to bottom, the connection widget, a row of the
 * supplied project buttons, and rows of the interactor's own action widgets. The constructor
 * copies the buttons, creates a customization factory and lets the interactor fill it through
 * buildCustomActions. Only then does it lay out, because ButtonsPanel reads the factory's action
 * widgets while it is built. A null component among those widgets starts a new row, and
 * StackingLayoutManager gives each row the full width and the height its wrapped contents need.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus;

import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.cmcopies.ProjectCMCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.cmcopies.widgets.buttons.ProjectButton;
import com.mathworks.toolbox.shared.computils.widgets.ScrollableJPanel;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * Widget that contains the connection widget (when connections are supported) and any
 * action buttons defined in the Interactor.
 */
public class CMControlWidget extends ScrollableJPanel
{   
    private final Component fCMConnectionWidget;
    /**
     * Copy of the caller's buttons taken once in the constructor; later changes to the caller's
     * collection are not seen.
     */
    private final Collection<ProjectButton> fButtons = new ArrayList<ProjectButton>();
    private JPanel fButtonsPanel;
    private final ProjectCMCustomizationWidgetFactory fProjectCMCustomizationWidgetFactory;
    
    private static final int MARGIN = 5;
    
    public CMControlWidget(final MLApplicationInteractor appInteractor,
                           final EventBroadcastingCMInteractor cmInteractor,
                           final Collection<ProjectButton> buttons)
    {
        super();

        for (final ProjectButton button : buttons) {
            fButtons.add(button);
        }

        fProjectCMCustomizationWidgetFactory = new ProjectCMCustomizationWidgetFactory(appInteractor.getCMMonitorDispatcher());
        fCMConnectionWidget = getConnectionWidget(cmInteractor);
        cmInteractor.buildCustomActions(fProjectCMCustomizationWidgetFactory);
        layoutPanel();
    }

    private static Component getConnectionWidget(final EventBroadcastingCMInteractor cmInteractor)
    {
        final Component component;
        if (cmInteractor.isFeatureSupported(InteractorSupportedFeature.CONNECTION))
        {
            component = new CMConnectionWidget(cmInteractor);
        }
        else
        {
            // Without connection support a hidden, zero-sized, transparent panel is used, so
            // layoutButtons can always add fCMConnectionWidget without a null check.
            final JPanel panel = new MJPanel();
            panel.setMaximumSize(new Dimension(0, 0));
            panel.setVisible(false);
            panel.setOpaque(false);
            panel.setSize(0, -1);
            component = panel;
        }
        return component;
    }

    public void dispose()
    {
        emptyAllPanels();
    }
    
    private void emptyAllPanels()
    {
        removeAll();
        if (fButtonsPanel != null)
        {
            fButtonsPanel.removeAll();
        }
    }

    /**
     * Removes the previous buttons panel before building a new one, so repeated calls leave one;
     * each new ButtonsPanel reads the buttons and action widgets again at that moment.
     */
    public void layoutPanel()
    {
        if (fButtonsPanel != null)
        {
            remove(fButtonsPanel);
        }
        fButtonsPanel = new ButtonsPanel();

        setLayout(new BorderLayout());
        add(fButtonsPanel, BorderLayout.CENTER);
        revalidate();
    }

    /**
     * The widget showing the buttons for the project API. Layout rules are:
     * - The connection widget goes to the top.
     * - The project actions come next.
     * - The defined action widgets then get added. They are grouped together until one whose
     * component is null is encountered. This is taken to mean 'insert a break here'.
     */
    private class ButtonsPanel extends MJPanel
    {
        ButtonsPanel()
        {
            setOpaque(false);
            layoutButtons();
        }

        private void layoutButtons()
        {
            // The stacking layout tracks only Container children, in the order they are added;
            // every child added here is a panel.
            setLayout(new StackingLayoutManager());
            final Collection<ContentsPanel> allPanels = new ArrayList<ContentsPanel>();

            // Connection widget first; it is a hidden panel when connections are not supported.
            add(fCMConnectionWidget);

            /* If project actions, create and add to container */
            if (!fButtons.isEmpty())
            {
                // Project buttons get their own row ahead of any interactor actions; with no
                // buttons, no row is made.
                final ContentsPanel projectPanel = new ContentsPanel();
                allPanels.add(projectPanel);
                for (final ProjectButton button : fButtons)
                {
                    projectPanel.addWidget(button);
                }
            }

            /* Layout interactor's actions.
             * If there is a null component, then insert a new row at that point */
            ContentsPanel contentsPanel = new ContentsPanel();
            for (final ComponentBuilder interactorButton : fProjectCMCustomizationWidgetFactory.getActionWidgets())
            {
                // A null component closes the current row and opens a new one; a null first, or
                // two nulls together, leave an empty row in the stack.
                if (interactorButton.getComponent() == null)
                {
                    allPanels.add(contentsPanel);
                    contentsPanel = new ContentsPanel();
                }
                else
                {
                    contentsPanel.addWidget(interactorButton);
                }
            }
            // The last row is always added, so with no action widgets an empty row still ends the
            // stack.
            allPanels.add(contentsPanel);

            for (final ContentsPanel panel : allPanels)
            {
                // BorderLayout.NORTH reaches StackingLayoutManager only as a name it ignores; rows
                // stack in add order.
                add(panel, BorderLayout.NORTH);
            }
        }
    }

    /**
     * Places managed containers one under another at the parent's full width, each as tall as its
     * laid-out contents need minus MARGIN; components that are not Containers are never
     * positioned.
     */
    private static class StackingLayoutManager implements LayoutManager
    {
        private final Collection<Container> fManagedComponents = new java.util.ArrayList<Container>();

        @Override
        public void addLayoutComponent(final String name, final Component component)
        {
            if (component instanceof Container)
            {
                fManagedComponents.add((Container)component);
            }
        }

        @Override
        public void removeLayoutComponent(final Component component)
        {
            if (component instanceof Container)
            {
                fManagedComponents.remove(component);
            }
        }

        @Override
        public Dimension preferredLayoutSize(final Container parent)
        {
            // Lays out first because the height calculation reads the children's current
            // positions, which exist only after layout; the preferred width is the parent's
            // current width.
            layoutContainer(parent);
            
            int totalHeight = 0;
            for (final Container child : fManagedComponents)
            {
                totalHeight += getHeightRequiredToShow(child);
            }
            return new Dimension(parent.getWidth(), totalHeight);
        }

        @Override
        public Dimension minimumLayoutSize(final Container parent)
        {
            // No minimum: the parent's getMinimumSize would ask this layout again.
            return new Dimension(0, 0);
        }

        @Override
        public void layoutContainer(final Container parent)
        {
            final int parentWidth = parent.getWidth();

            int currentY = 0;
            for (final Container child : fManagedComponents)
            {
                // Fixing the width before doLayout lets a FlowLayout child wrap its widgets at
                // that width; the -1 height is replaced by setBounds below.
                child.setSize(new Dimension(parentWidth, -1));
                child.doLayout();
                // Drops the trailing MARGIN added by getHeightRequiredToShow: a row whose last
                // widget sits at y 5 with height 25 and bottom inset 0 measures 5 + 25 + 0 + 5 =
                // 35 and is given 30. preferredLayoutSize sums without this subtraction, so it
                // reports MARGIN more per row.
                final int height = getHeightRequiredToShow(child) - MARGIN;

                child.setBounds(0, currentY, parentWidth, height);
                currentY += height;
            }
        }
        
        /**
         * Starts from the preferred height and raises it to the lowest grandchild bottom plus
         * bottom inset and MARGIN, measured from the container's top, so widgets wrapped onto
         * extra lines still fit.
         */
        private static int getHeightRequiredToShow(final Container child)
        {
            int childHeight = child.getPreferredSize().height;
            
            // If any child component extends below the preferred height, the height is
            // increased to fit it.
            final Component[] children = child.getComponents();
            final Insets insets = child.getInsets();
            if (children != null)
            {
                int maxChildHeight = child.getY() + childHeight;
                for (Component grandchild : children)
                {
                    int grandchildMaxHeight = child.getY() + grandchild.getY() + grandchild.getHeight() + insets.bottom + MARGIN;
                    maxChildHeight = grandchildMaxHeight > maxChildHeight ? grandchildMaxHeight : maxChildHeight;
                }
                childHeight = maxChildHeight - child.getY();
            }
            return childHeight;
        }
    }

    private static class ContentsPanel extends JPanel
    {
        /**
         * FlowLayout wraps widgets onto new lines when the width set by the stacking layout runs
         * out, with MARGIN pixels between and around them.
         */
        private final FlowLayout iFlowLayout = new FlowLayout(FlowLayout.LEFT, MARGIN, MARGIN);

        ContentsPanel()
        {
            setOpaque(false);
            setLayout(iFlowLayout);
            setBackground(Color.WHITE);
        }

        /**
         * Add this widget to the panel.
         */
        void addWidget(final ComponentBuilder widget)
        {
            add(widget.getComponent());
        }
    }
}
