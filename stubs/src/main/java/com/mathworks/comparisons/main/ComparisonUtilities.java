// Stand-in for the host's comparison tool: shows the two files side by side, nothing more.
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.ComparisonSource;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the full text of the two files, read as UTF-8, in side-by-side panes, unlike the host's
 * comparison tool, which works out and highlights their differences; a failed read throws
 * UncheckedIOException on the calling thread.
 */
public final class ComparisonUtilities {
    private ComparisonUtilities() {
    }

    /** Opens a window with the left and right files in two text areas. */
    public static void startComparison(final ComparisonSelection selection) {
        final File left = selection.getLeft().getFile();
        final File right = selection.getRight().getFile();
        final String leftText = read(selection.getLeft());
        final String rightText = read(selection.getRight());
        SwingUtilities.invokeLater(() -> {
            final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pane(left, leftText), pane(right, rightText));
            split.setResizeWeight(0.5);
            final JFrame frame = new JFrame("Comparison: " + left.getName() + " vs " + right.getName());
            frame.setName("ComparisonWindow");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(split);
            frame.setSize(900, 600);
            frame.setLocationByPlatform(true);
            frame.setVisible(true);
        });
    }

    private static String read(final ComparisonSource source) {
        try {
            return new String(Files.readAllBytes(source.getFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JScrollPane pane(final File file, final String text) {
        final JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        final JScrollPane scroll = new JScrollPane(area);
        scroll.setBorder(BorderFactory.createTitledBorder(file.getPath()));
        return scroll;
    }
}
