/*
 * Builds the dialog for extracting files from conflict markers, using the source-control executor
 * service and the frame of the current parent component. Exceptions the dialog passes to its
 * handler go to the source-control exception handler. The nested post-extract action opens a
 * comparison between the extracted output and the original file.
 */
package com.mathworks.sourcecontrol.dialogs.revisions;

import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.util.FileUtils;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.dialogs.DialogUtils;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui.ConflictMarkerExtractorDialog;
import com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui.PostExtractAction;
import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.resources.FileException;

import java.io.File;

import javax.swing.JOptionPane;

public final class CFBConflictMarkerExtractorDialog extends ConflictMarkerExtractorDialog {
    public CFBConflictMarkerExtractorDialog(File file, String message) {
        super(file,
                SCAdapterConnectionManager.getInstance().getExecutorService(),
                CFBConflictMarkerExtractorDialog.generateCompUtilsHandler(),
                new CFBConflictMarkerExtractorDialog.ComparisonLauncher(),
                JOptionPane.getFrameForComponent(DialogUtils.getParentComponent()),
                message);
        // Sizes the window to the components the superclass constructor has already built.
        this.pack();
    }

    public CFBConflictMarkerExtractorDialog(File file) {
        // Passes a null message, leaving its handling to the superclass constructor.
        this(file, null);
    }

    public static ExceptionHandler generateCompUtilsHandler() {
        // Adapts the shared ExceptionHandler interface so each exception given to handle goes to
        // SCExceptionHandler.
        return new ExceptionHandler() {
            public void handle(Exception e) {
                SCExceptionHandler.handle(e);
            }
        };
    }

    private static class ComparisonLauncher implements PostExtractAction {
        private ComparisonLauncher() {
        }

        @Override
        public void runPostExtractAction(File file, File outputFile) throws FileException {
            try {
                // The extracted output file is the first comparison source and the original file
                // the second, so swapping the arguments swaps the sides.
                ComparisonUtilities.startComparison(new ComparisonSelection(
                        FileUtils.convertFileToComparisonSource(outputFile),
                        FileUtils.convertFileToComparisonSource(file)));
            } catch (InvalidConversionException e) {
                // A conversion failure is rewrapped as FileException, the only checked exception
                // this method declares.
                throw new FileException(e);
            }
        }

        @Override
        public String getDescription() {
            // The description text is looked up from the source-control resource bundle.
            return CFBSCResources.getString("extractConflictMarkers.compareResults");
        }
    }
}
