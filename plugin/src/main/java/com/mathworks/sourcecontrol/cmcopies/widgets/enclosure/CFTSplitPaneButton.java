/*
 * Provides the toggle button in a minimizable pane's header: a click restores the pane if the
 * Minimizer reports it minimized, and minimizes it otherwise. The arrow icon follows the minimized
 * state only when update is called, so the owner must call update after each state change. Both
 * icons are drawn once, when the class loads.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.enclosure;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

class CFTSplitPaneButton implements ComponentBuilder {
    /**
     * Static, so the theme colour is read once at class load and later look-and-feel changes do
     * not recolour the arrows.
     */
    private static final Icon UP_ARROW = createArrowIcon(true);
    private static final Icon DOWN_ARROW = createArrowIcon(false);

    private final MJButton fButton;
    private final Minimizer fMinimizer;

    CFTSplitPaneButton(final Minimizer minimizer) {
        fMinimizer = minimizer;
        // Starts with the down arrow; the update call below replaces it according to the
        // minimizer's actual state.
        fButton = new MJButton(DOWN_ARROW);
        fButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(fMinimizer.isMinimized()) {
                    fMinimizer.restore();
                }
                else {
                    fMinimizer.minimize();
                }
            }
        });
        fButton.setName("button.minimize"); //$NON-NLS-1$
        fButton.setOpaque(false);
        MJToolBar.configureButton(fButton);
        update();
    }

    public void update() {
        // Up arrow while minimized, down arrow while open.
        fButton.setIcon(fMinimizer.isMinimized() ? UP_ARROW : DOWN_ARROW);
    }

    public JComponent getComponent() {
        return fButton;
    }

    /**
     * Creates a scrollbar-like arrow icon
     */
    private static Icon createArrowIcon(final boolean up) {
        // A transparent 16 by 16 image; two 2-pixel antialiased strokes from x 4 to 12 form a
        // chevron whose tip is at (8,4) when pointing up and at (8,8) when pointing down.
        final BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = (Graphics2D)image.getGraphics();
        g.setColor(UIManager.getColor("ScrollBar.thumbDarkShadow")); //$NON-NLS-1$
        g.setStroke(new BasicStroke(2.0f));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if(up) {
            g.draw(new Line2D.Double(4, 8, 8, 4));
            g.draw(new Line2D.Double(8, 4, 12, 8));
        }
        else {
            g.draw(new Line2D.Double(4, 4, 8, 8));
            g.draw(new Line2D.Double(8, 8, 12, 4));
        }
        return new ImageIcon(image);
    }

}
