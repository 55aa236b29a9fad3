package com.mathworks.sourcecontrol.cmcopies.widgets.enclosure;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.sourcecontrol.cmcopies.prefs.instance.grouping.BooleanKeyedInstancePreferenceItem;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * <p> A vertical split pane whose bottom component, with a header, can be minimized and restored.
 * - Starts in the minimized state.
 * - Provide 'set enabled' functionality.
 */
@ThreadCheck(access = OnlyEDT.class)
public class MinimizableEnclosure implements ComponentBuilder, Minimizer {
    private final JSplitPane fSplitPane;
    private final double fInitialDividerLocation;
    private boolean fMinimizedState;
    private int fDividerLocation;
    private boolean fEnforcePreferredSize = false;

    public MinimizableEnclosure(final JComponent top, final JComponent innerEnclosure,
            final JComponent headerContent, final BooleanKeyedInstancePreferenceItem minimizedPreference) {
        this(top, innerEnclosure, headerContent, 0.7, minimizedPreference);
    }

    public MinimizableEnclosure(final JComponent top, final JComponent innerEnclosure, final JComponent headerContent,
            final double initialDividerLocation, final BooleanKeyedInstancePreferenceItem minimizedPreference) {
        fInitialDividerLocation = initialDividerLocation;

        final CFTSplitPaneButton minimizeButton = new CFTSplitPaneButton(this);
        final JComponent splitPaneHeader = new CFTSplitPaneHeader(this, headerContent, minimizeButton.getComponent());

        final JPanel bottom = new MJPanel(new BorderLayout());
        bottom.add(innerEnclosure, BorderLayout.CENTER);
        bottom.add(splitPaneHeader, BorderLayout.NORTH);
        bottom.setMinimumSize(new Dimension(-1, splitPaneHeader.getPreferredSize().height));

        // With a divider size of 0 the header serves as the only drag handle.
        fSplitPane = new MJSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom) {
            // Override the divider location to prevent the bottom from being sized smaller
            // than the preferred size which can cause scroll bars to appear.
            // NOTE: This is imperfect as if a component is added to the bottom component
            // that has a greater preferred size it won't take that into
            // consideration until the next resize
            public void setDividerLocation(int location) {
                // Clamps to the valid range first; the maximum leaves the bottom at its minimum
                // height, which is the header.
                location = Math.max(Math.min(location, getMaximumDividerLocation()),
                        getMinimumDividerLocation());
                if (fEnforcePreferredSize) {
                    // Raising the minimum keeps the bottom from being taller than its preferred
                    // height.
                    location = Math.max(location,
                            getHeight() - getBottomComponent().getPreferredSize().height
                                    - getDividerSize());
                }
                super.setDividerLocation(location);
            }

            private boolean fPlaced;

            // A divider set before the pane had a height sits at its minimum, so the first
            // layout with a height places it at the initial proportion.
            public void doLayout() {
                if (!fPlaced && getHeight() > 0) {
                    fPlaced = true;
                    setDividerLocation((int) (getHeight() * fInitialDividerLocation));
                }
                super.doLayout();
            }

            public int getMaximumDividerLocation() {
                // Maximum excludes the bottom's minimum height, so minimized means only the header
                // remains visible.
                return getHeight() - getBottomComponent().getMinimumSize().height - getDividerSize();
            }
        };
        fSplitPane.setName("MinimizableEnclosureSplitPane"); //$NON-NLS-1$
        fSplitPane.setDividerSize(0);
        fSplitPane.setBorder(null);
        fSplitPane.setContinuousLayout(true);
        // Weight 1 gives all extra space on resize to the top, keeping the bottom's height.
        fSplitPane.setResizeWeight(1);
        fSplitPane.setDividerLocation(fInitialDividerLocation);
        // Starts minimized with no remembered location even though the initial proportion is
        // applied.
        fMinimizedState = true;
        fDividerLocation = -1;
        minimizeButton.update();

        fSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                new PropertyChangeListener() {
                    public void propertyChange(final PropertyChangeEvent evt) {
                        boolean isMin = isMinimized();
                        // State is recomputed from the actual divider after every move, so drags,
                        // minimize and restore all keep it consistent.
                        MinimizableEnclosure.this.setMinimizedState(calculateMinimizedState());
                        //if we changed from minimized to not (or opposite) reflect it in the button
                        if(isMinimized() != isMin) {
                            minimizeButton.update();
                        }
                    }
                });
    }

    private void setMinimizedState(final boolean minimized) {
        fMinimizedState = minimized;
    }

    public void setEnabled(final boolean enabled) {
        // Keep track of position when disabling
        if (!isMinimized()) {
            // Saves the open position before hiding so that restore on re-enable returns to it.
            fDividerLocation = fSplitPane.getDividerLocation();
        }

        fSplitPane.getBottomComponent().setVisible(enabled);
        fSplitPane.repaint();
        if (enabled) {
            restore();
        }
    }

    /**
     * Set the name for the splitpane.
     */
    public void setSplitPaneName(String name) {
        fSplitPane.setName(name);
    }

    /**
     * Enforce the preferred size of the bottom component. This is useful for when the bottom
     * component is not resizable itself.
     */
    public void setEnforcePreferredSize(boolean enable) {
        fEnforcePreferredSize = enable;
    }

    private boolean calculateMinimizedState() {
        // At or beyond the maximum divider location counts as minimized.
        return fSplitPane.getDividerLocation() >= fSplitPane.getMaximumDividerLocation();
    }

    /* ================== Minimizer interface implementation ================== */
    public boolean isMinimized() {
        return fMinimizedState;
    }

    public void minimize() {
        // Remembers where the divider was so restore can return there.
        fDividerLocation = fSplitPane.getDividerLocation();
        fSplitPane.setDividerLocation(1.0);
    }

    public void restore() {
        if (fDividerLocation < 0) {
            // No location remembered yet, so derive one from the initial proportion
            fDividerLocation = (int)(fSplitPane.getHeight() * fInitialDividerLocation);
        }
        // If the preferred size is being enforced the divider is clamped to fit the bottom component
        fSplitPane.setDividerLocation(fEnforcePreferredSize ? 0 : fDividerLocation);
    }

    /* =================== ComponentBuilder interface implementation ================== */
    public JComponent getComponent() {
        return fSplitPane;
    }

    public void alterDividerLocation(final int delta) {
        // The result passes through the overridden setDividerLocation, so out-of-range deltas are
        // clamped.
        fSplitPane.setDividerLocation(fSplitPane.getDividerLocation() + delta);
    }
}
