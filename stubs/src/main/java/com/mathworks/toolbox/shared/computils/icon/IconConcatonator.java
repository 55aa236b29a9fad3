// Stand-in for the host's icon concatenator: an Icon that paints icons side by side.
package com.mathworks.toolbox.shared.computils.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

public class IconConcatonator {
    private final List<Icon> fIcons = new ArrayList<>();

    public IconConcatonator addIcon(final Icon icon) {
        fIcons.add(icon);
        return this;
    }

    /** An icon showing the added icons left to right, each centred vertically. */
    public Icon generate() {
        final List<Icon> icons = new ArrayList<>(fIcons);
        return new Icon() {
            @Override
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
                int left = x;
                for (final Icon icon : icons) {
                    icon.paintIcon(c, g, left, y + (getIconHeight() - icon.getIconHeight()) / 2);
                    left += icon.getIconWidth();
                }
            }

            @Override
            public int getIconWidth() {
                return icons.stream().mapToInt(Icon::getIconWidth).sum();
            }

            @Override
            public int getIconHeight() {
                return icons.stream().mapToInt(Icon::getIconHeight).max().orElse(0);
            }
        };
    }
}
