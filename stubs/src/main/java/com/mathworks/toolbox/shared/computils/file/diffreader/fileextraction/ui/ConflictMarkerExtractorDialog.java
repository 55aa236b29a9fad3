// Stand-in for the host's conflict-marker extractor dialog: extracts both versions of a conflicted file.
package com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui;

import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.file.FileUtil;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerForm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * While shown, splits the file at its conflict markers into a "mine" and a "theirs" file in a temp
 * folder, then hands both to the post-extract action.
 */
public class ConflictMarkerExtractorDialog extends JDialog {
    private final File fSource;
    private final ExecutorService fExecutor;
    private final ExceptionHandler fExceptionHandler;
    private final PostExtractAction fPostExtractAction;
    private final String fTempDirName;

    public ConflictMarkerExtractorDialog(final File source, final ExecutorService executor,
                                         final ExceptionHandler exceptionHandler,
                                         final PostExtractAction postExtractAction,
                                         final Frame parent, final String tempDirName) {
        super(parent, "Extract Conflict Markers", false);
        fSource = source;
        fExecutor = executor;
        fExceptionHandler = exceptionHandler;
        fPostExtractAction = postExtractAction;
        fTempDirName = tempDirName;
        setName("ConflictMarkerExtractorDialog");
        final JLabel label = new JLabel("Extracting the conflicting versions of " + source.getName()
                + ", then: " + postExtractAction.getDescription());
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        final JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        add(label, BorderLayout.CENTER);
        add(progress, BorderLayout.SOUTH);
    }

    /** Shows the dialog and extracts on the executor; the dialog closes when done. */
    public void run() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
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
        final File root = ComparisonsTempDirManager.getRootDir();
        if (fTempDirName == null) {
            return Files.createTempDirectory(root.toPath(), "conflicts").toFile();
        }
        final File dir = new File(root, fTempDirName);
        Files.createDirectories(dir.toPath());
        return dir;
    }
}
