package com.mathworks.sourcecontrol.cmcopies.widgets.enclosure;

import com.mathworks.mwswing.ColorUtils;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class CFTSplitPaneLabel extends MJLabel {
    final private Color fColor;
    final private Font fFont;

    public CFTSplitPaneLabel() {
        this("", null); //$NON-NLS-1$
    }

    public CFTSplitPaneLabel(String text) {
        this(text, null);
    }

    public CFTSplitPaneLabel(Icon icon) {
        this("", icon); //$NON-NLS-1$
    }

    /**
     * Colour and font are fixed here; the overrides below turn later setForeground and setFont
     * calls into no-ops once these fields are set.
     */
    public CFTSplitPaneLabel(String text, Icon icon) {
        super(text, icon, LEFT);
        if (MJUtilities.isHighContrast()) {
            fColor = Color.WHITE;
        } else {
            fColor = ColorUtils.convertToCurrentColorScheme(new Color(103, 103, 127), UIManager.getColor("control"));
        }
        fFont = new Font("SansSerif", Font.PLAIN, 11); //$NON-NLS-1$
        // During super's constructor the fields are still null, so Swing's own calls pass through;
        // these two calls apply the fixed values.
        setForeground(fColor);
        setFont(fFont);

        setOpaque(false);
    }

    public void setText(String text) {
        // Using a sans-serif font so explicitly set the font style to bold as the setFont method
        // will be ignored
        super.setText(String.format("<html><nobr><b>%s</b></nobr></html>", text)); //$NON-NLS-1$
    }

    // Allow dynamic resizing
    public Dimension getMinimumSize() {
        // A zero minimum width lets the split pane header shrink the label, truncating it, instead
        // of forcing its width.
        return new Dimension(0, (int)super.getMinimumSize().getHeight());
    }

    // Once the label colour is chosen, later foreground changes are ignored.
    public void setForeground(Color fg) {
        super.setForeground(fColor != null ? fColor : fg);
    }

    public void setFont(Font font) {
        super.setFont(fFont != null ? fFont : font);
    }
}
