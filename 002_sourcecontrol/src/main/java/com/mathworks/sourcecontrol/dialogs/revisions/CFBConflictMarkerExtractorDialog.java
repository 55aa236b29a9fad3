package com.mathworks.sourcecontrol.dialogs.revisions;

import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.util.FileUtils;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.cmcopies.widgets.DialogUtils;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui.ConflictMarkerExtractorDialog;
import com.mathworks.toolbox.shared.computils.file.diffreader.fileextraction.ui.PostExtractAction;
import com.mathworks.toolbox.shared.computils.file.resources.FileException;

import java.io.File;

import javax.swing.JOptionPane;

public final class CFBConflictMarkerExtractorDialog extends ConflictMarkerExtractorDialog
{
    public CFBConflictMarkerExtractorDialog(final File source, final String tempDirName)
    {
        // Comparisons are launched after extraction, and any errors are routed through the source
        // control exception handler.
        super(source,
                SCAdapterConnectionManager.getInstance().getExecutorService(),
                generateCompUtilsHandler(),
                new ComparisonLauncher(),
                JOptionPane.getFrameForComponent(DialogUtils.getDefaultParentComponent()),
                tempDirName);
        // pack() runs only after the superclass has built its components, so the dialog is sized
        // to fit them.
        pack();
    }

    public CFBConflictMarkerExtractorDialog(File source)
    {
        // A null temp directory name is passed straight to the superclass constructor.
        this(source, null);
    }

    /**
     * Adapts the shared ExceptionHandler interface to SCExceptionHandler.
     */
    public static ExceptionHandler generateCompUtilsHandler()
    {
        return new ExceptionHandler() {
            @Override
            public void handle(Exception ex)
            {
                SCExceptionHandler.handle(ex);
            }
        };
    }

    private static class ComparisonLauncher implements PostExtractAction
    {
        @Override
        public void runPostExtractAction(final File source, final File result) throws FileException
        {
            try {
                // The extracted result is the left side of the comparison and the original source
                // is the right side.
                ComparisonUtilities.startComparison(new ComparisonSelection(FileUtils.convertFileToComparisonSource(result), FileUtils.convertFileToComparisonSource(source)));
            } catch (InvalidConversionException e) {
                // Conversion failures are wrapped so that callers only see FileException.
                throw new FileException(e);
            }
        }

        @Override
        public String getDescription()
        {
            return CFBSCResources.getString("extractConflictMarkers.compareResults");
        }
    }
}
