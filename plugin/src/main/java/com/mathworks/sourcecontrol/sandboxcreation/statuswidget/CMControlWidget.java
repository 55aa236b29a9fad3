/*
 * Builds the panel of source-control action widgets, grouped into rows. The constructor makes a
 * ProjectCMCustomizationWidgetFactory from the interactor's monitor dispatcher and has the CM
 * interactor fill it with custom actions. layoutPanel then builds a ButtonsPanel from the
 * factory's builders. ButtonsPanel splits the builders into ContentsPanels, each a wrapping,
 * left-aligned flow, and StackingLayoutManager stacks those panels top to bottom at the parent's
 * full width.
 */
package com.mathworks.sourcecontrol.sandboxcreation.statuswidget;

import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.ProjectCMCustomizationWidgetFactory;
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

public class CMControlWidget extends ScrollableJPanel {
    private final Component fCMConnectionWidget;
    private JPanel fButtonsPanel;
    private static final int MARGIN = 5;
    private final ProjectCMCustomizationWidgetFactory fProjectCMCustomizationWidgetFactory;

    /**
     * The factory must be filled by buildCustomActions before layoutPanel reads its action
     * widgets, so these steps run in this order.
     */
    public CMControlWidget(MLApplicationInteractor interactor, EventBroadcastingCMInteractor cmInteractor) {      
        fProjectCMCustomizationWidgetFactory = new ProjectCMCustomizationWidgetFactory(interactor.getCMMonitorDispatcher());
        fCMConnectionWidget = getConnectionWidget();
        cmInteractor.buildCustomActions(fProjectCMCustomizationWidgetFactory);
        layoutPanel();
    }

    /**
     * A hidden, non-opaque placeholder with zero maximum size, placed first in each ButtonsPanel.
     */
    private static Component getConnectionWidget() {
        JPanel panel = new MJPanel();
        panel.setMaximumSize(new Dimension(0, 0));
        panel.setVisible(false);
        panel.setOpaque(false);
        panel.setSize(0, -1);
        return panel;
    }
    
    public void dispose() {
        emptyAllPanels();
    }
    
    private void emptyAllPanels() {
        removeAll();
        if (fButtonsPanel != null) { fButtonsPanel.removeAll(); }
    }

    /**
     * Can be called again to rebuild the controls: the previous ButtonsPanel is removed, a new one
     * is built from the factory's current widgets, and revalidate schedules a new layout.
     */
    public void layoutPanel() {
        if (fButtonsPanel != null) { remove(fButtonsPanel); }
        fButtonsPanel = new ButtonsPanel();
        setLayout(new BorderLayout());
        add(fButtonsPanel, BorderLayout.CENTER);
        revalidate();
    }
    
    private class ButtonsPanel extends MJPanel {    
        ButtonsPanel() {
            setOpaque(false);
            layoutButtons();
        }
        
        private void layoutButtons() {
            setLayout(new StackingLayoutManager());
            
            final Collection<ContentsPanel> panels = new ArrayList<ContentsPanel>();
            // Added without a String constraint, so Container does not pass it to
            // StackingLayoutManager.addLayoutComponent and it is not stacked.
            add(fCMConnectionWidget);

            // A builder without a component starts a new group of widgets
            ContentsPanel panel = new ContentsPanel();
            for (ComponentBuilder component : fProjectCMCustomizationWidgetFactory.getActionWidgets()) {
                if (component.getComponent()==null) {
                    // Example: builders A, null, B, C give two panels, [A] and [B, C]; a leading
                    // or repeated null yields an empty panel.
                    panels.add(panel);
                    panel = new ContentsPanel();
                } else {
                    panel.addWidget(component);
                }
            }
            panels.add(panel);
            
            for (ContentsPanel containerPanel : panels) {
                // The String constraint makes Container call addLayoutComponent, which registers
                // each panel with the stacking layout; the position it names is not used.
                add(containerPanel, BorderLayout.NORTH);
            }
        }
    }
    
    private static class StackingLayoutManager implements LayoutManager {
        private final Collection<Container> fManagedComponents = new ArrayList<Container>();

        public void addLayoutComponent(String name, Component component) {
            if(component instanceof Container) {
                fManagedComponents.add((Container) component);
            }
        }

        public void removeLayoutComponent(Component component) {
            if(component instanceof Container) {
                fManagedComponents.remove(component);
            }
        }

        /**
         * Lays the children out first so their wrapped positions match the current width, then
         * sums their full required heights. Unlike layoutContainer it does not subtract MARGIN, so
         * panels needing 40 and 60 give a preferred height of 100 while occupying 90.
         */
        public Dimension preferredLayoutSize(Container container) {
            layoutContainer(container);
            int height = 0;
            for (Container managed : fManagedComponents) {
                height += getHeightRequiredToShow(managed);
            }
            return new Dimension(container.getWidth(), height);
        }

        public Dimension minimumLayoutSize(Container container) {
            // No minimum: the container's getMinimumSize would ask this layout again.
            return new Dimension(0, 0);
        }

        public void layoutContainer(Container container) {
            int yOffset = 0;
            int width = container.getWidth();
            for (Container managed : fManagedComponents) {
                // A width with no fixed height, followed by doLayout, makes the FlowLayout wrap at
                // the available width before the needed height is measured.
                managed.setSize(new Dimension(width, -1));
                managed.doLayout();
                int height = getHeightRequiredToShow(managed) - MARGIN;
                managed.setBounds(0, yOffset, width, height);
                yOffset += height;
            }
        }

        // Height needed so that the lowest child, plus insets and margin, stays visible
        private static int getHeightRequiredToShow(Container container) {
            // Takes the larger of the preferred height and the lowest child's bottom plus
            // insets.bottom and MARGIN, both measured from the container's top. Example: preferred
            // 30, child at y 40 with height 25, bottom inset 0: 40 + 25 + 0 + 5 = 70, so 70 is
            // returned.
            int height = container.getPreferredSize().height;
            Component[] components = container.getComponents();
            Insets insets = container.getInsets();
            if(components != null) {
                int originY = container.getY();
                int boundsY = originY + height;
                for(Component component : components) {
                    int compY = originY + component.getY() + component.getHeight() + insets.bottom + MARGIN;
                    boundsY = (compY > boundsY) ? compY : boundsY;
                }
                height = boundsY - originY;
            }
            return height;
        }
    }
    
    private static class ContentsPanel extends JPanel {
        private final FlowLayout iFlowLayout = new FlowLayout(FlowLayout.LEFT, MARGIN, MARGIN);
        ContentsPanel() {
            setOpaque(false);
            setLayout(iFlowLayout);
            setBackground(Color.WHITE);
        }
        void addWidget(ComponentBuilder component){
            add(component.getComponent());
        }
    }														
}
