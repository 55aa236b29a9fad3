package com.mathworks.sourcecontrol.cmcopies.widgets.enclosure;

import com.mathworks.mwswing.ColorUtils;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

class CFTSplitPaneHeader extends MJPanel {
    // We only want to grab the splitpane when the click is on the splitpane grabber region, but
    // we can't determine exactly what that region is. After observation, we are going to define
    // the grabbable region to be within the top 50% of the panel
    private final static double HEADER_DRAGGABLE_AREA = 0.5;

    /**
     * Fixed height in pixels; the enclosure also uses it as the bottom component's minimum height,
     * so minimizing leaves just this header showing.
     */
    private final static int HEADER_SIZE = 21;

    private final MinimizableEnclosure fMinimizer;

    CFTSplitPaneHeader(final MinimizableEnclosure minimizer, final JComponent headerContent, final JComponent button) {
        fMinimizer = minimizer;
        setLayout(new GridBagLayout());
        add(headerContent, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,2,0,2), 0, 0));
        add(button, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));

        final MouseInputAdapter mouseHandler = new MouseInputAdapter() {
            private Point fSourcePoint;
            // Computed per event because the button position and header height change with the
            // window.
            private boolean inDraggableArea(final Point p) {
                // This needs to be part of the click handler because it depends on the window size
                final Point buttonPos = SwingUtilities.convertPoint(button.getParent(), button.getLocation(), CFTSplitPaneHeader.this);
                // Draggable means the upper half of the header and left of the button; for
                // example, with a height of 21, y up to 10.5 qualifies.
                return p.getY()/getHeight() <= HEADER_DRAGGABLE_AREA && p.getX() < buttonPos.getX();
            }
            public void mouseMoved(final MouseEvent e) {
                if(inDraggableArea(SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), CFTSplitPaneHeader.this))) {
                    ((Component)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                } else {
                    ((Component)e.getSource()).setCursor(Cursor.getDefaultCursor());
                }
            }
            public void mousePressed(final MouseEvent e) {
                // Events from the button arrive in button coordinates, so every point is converted
                // into the header's space before testing.
                fSourcePoint = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), CFTSplitPaneHeader.this);
                if(!inDraggableArea(fSourcePoint)) {
                    // A null source point makes later drags do nothing, so a press below the area
                    // or on the button never moves the divider.
                    fSourcePoint = null;
                }
            }
            public void mouseDragged(final MouseEvent e) {
                if(fSourcePoint != null) {
                    final Point movePoint = SwingUtilities.convertPoint((Component)e.getSource(),
                            e.getPoint(), CFTSplitPaneHeader.this);
                    // Measured from the press point, not the previous drag point, with the divider
                    // shifted by the full offset each time; for example, dragging up 5 pixels
                    // gives dist 5 and moves the divider up 5.
                    final int dist = (int)(fSourcePoint.getY() - movePoint.getY());
                    fMinimizer.alterDividerLocation(-dist);
                }
            }
        };

        // We want to be able to drag from the entire top portion of the splitpane, but there not a public
        // method to achieve this. So instead we'll implement listeners and appears to the user that they
        // can drag from the top half of the header/splitpane
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        // The button gets the same handler so the resize cursor and drags still work over the part
        // of it that overlaps the top half.
        button.addMouseListener(mouseHandler);
        button.addMouseMotionListener(mouseHandler);
    }
    public void paintComponent(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        final Paint paint = g2.getPaint();

        final Color controlColor = UIManager.getColor("control");

        Color colorTop = controlColor;
        Color colorBottom = controlColor;
        // High contrast keeps a flat control colour; otherwise a white-to-light-grey gradient is
        // drawn.
        if (! MJUtilities.isHighContrast()) {
            colorTop = Color.WHITE;
            colorBottom = ColorUtils.convertToCurrentColorScheme(new Color(240, 240, 242), controlColor);
        }
        // The gradient ends at 1.5 times the height, so the bottom colour is never fully reached
        // within the panel.
        g2.setPaint(new GradientPaint(0, 0, colorTop, 0, (int)(getHeight() * 1.5), colorBottom));
        g2.fill(new Rectangle(0, 0, getWidth(), getHeight()));

        g2.setColor(ColorUtils.convertToCurrentColorScheme(new Color(190, 190, 192), controlColor));
        g2.drawLine(0, getHeight()-1, getWidth(), getHeight()-1);

        // Restores the caller's paint, since this Graphics is shared with later painting.
        g2.setPaint(paint);
    }

    public Dimension getPreferredSize() {
        // The width of 1 lets layouts decide the width; only the height matters.
        return new Dimension(1, HEADER_SIZE);
    }

}
