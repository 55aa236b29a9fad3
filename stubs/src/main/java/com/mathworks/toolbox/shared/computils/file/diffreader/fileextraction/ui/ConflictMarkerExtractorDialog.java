// Stand-in for the host's conflict-marker extractor dialog: shows a message, and extracts both versions of a conflicted file.
package com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui;

import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.file.FileUtil;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a message and the file, and splits the file at its conflict markers into a "mine" and a
 * "theirs" file in a new temp folder, then hands both to the post-extract action: at once when
 * run, or when the user presses Extract.
 */
public class ConflictMarkerExtractorDialog extends JDialog {
    private final File fSource;
    private final ExecutorService fExecutor;
    private final ExceptionHandler fExceptionHandler;
    private final PostExtractAction fPostExtractAction;
    private final JButton fExtract = new JButton("Extract");
    private final JProgressBar fProgress = new JProgressBar();

    /** message: shown above the file and what follows the extraction; null for none. */
    public ConflictMarkerExtractorDialog(final File source, final ExecutorService executor,
                                         final ExceptionHandler exceptionHandler,
                                         final PostExtractAction postExtractAction,
                                         final Frame parent, final String message) {
        super(parent, "Extract Conflict Markers", false);
        fSource = source;
        fExecutor = executor;
        fExceptionHandler = exceptionHandler;
        fPostExtractAction = postExtractAction;
        final JTextArea text = new JTextArea((message == null ? "" : message + "\n\n")
                + "Extract the two versions of " + source.getPath() + ", then: " + postExtractAction.getDescription(), 0, 50);
        text.setName("message");
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        fExtract.addActionListener(e -> extractInBackground());
        fProgress.setIndeterminate(true);
        fProgress.setVisible(false);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(fProgress);
        buttons.add(fExtract);
        buttons.add(cancel);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Shows the dialog and extracts at once. */
    public void run() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
        extractInBackground();
    }

    /** Extracts on the executor; the dialog closes when done. */
    private void extractInBackground() {
        fExtract.setEnabled(false);
        fProgress.setVisible(true);
        fExecutor.execute(() -> {
            try {
                final File[] extracted = extract();
                fPostExtractAction.runPostExtractAction(extracted[1], extracted[0]);
            } catch (Exception e) {
                fExceptionHandler.handle(e);
            } finally {
                SwingUtilities.invokeLater(this::dispose);
            }
        });
    }

    /** Writes {mine, theirs}; lines outside conflicts go to both, a diff3 base section to neither. */
    private File[] extract() throws IOException {
        // ISO-8859-1 maps bytes one to one, so the copies keep the original bytes and line endings.
        final String text = new String(Files.readAllBytes(fSource.toPath()), StandardCharsets.ISO_8859_1);
        final StringBuilder mine = new StringBuilder();
        final StringBuilder theirs = new StringBuilder();
        boolean inMine = false;
        boolean inBase = false;
        boolean inTheirs = false;
        for (final String line : text.split("(?<=\n)")) {
            if (line.startsWith(ConflictMarkerForm.START)) {
                inMine = true;
            } else if (inMine && line.startsWith(ConflictMarkerForm.BASE)) {
                inMine = false;
                inBase = true;
            } else if ((inMine || inBase) && line.startsWith(ConflictMarkerForm.SEPARATOR)) {
                inMine = false;
                inBase = false;
                inTheirs = true;
            } else if (inTheirs && line.startsWith(ConflictMarkerForm.END)) {
                inTheirs = false;
            } else if (inMine) {
                mine.append(line);
            } else if (inTheirs) {
                theirs.append(line);
            } else if (!inBase) {
                mine.append(line);
                theirs.append(line);
            }
        }
        final File dir = createTempDir();
        final FileUtil.FileParts parts = FileUtil.splitName(fSource.getName());
        final String extension = parts.getExtension() == null ? "" : parts.getExtension();
        final File mineFile = new File(dir, parts.getName() + "_mine" + extension);
        final File theirsFile = new File(dir, parts.getName() + "_theirs" + extension);
        Files.write(mineFile.toPath(), mine.toString().getBytes(StandardCharsets.ISO_8859_1));
        Files.write(theirsFile.toPath(), theirs.toString().getBytes(StandardCharsets.ISO_8859_1));
        return new File[] {mineFile, theirsFile};
    }

    private File createTempDir() throws IOException {
        return Files.createTempDirectory(ComparisonsTempDirManager.getRootDir().toPath(), "conflicts").toFile();
    }
}
