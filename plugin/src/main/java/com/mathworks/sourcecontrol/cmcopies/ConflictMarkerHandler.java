/*
 * Checks one file for conflict markers, then on the Swing event thread either opens the marker
 * extractor dialog or shows an information message naming the file's absolute path and the
 * expected marker form. Detection runs on whichever thread calls handle, and only the dialog work
 * is moved to the event thread. If reading the file fails, the IOException goes to the shared
 * exception handler and no dialog appears at all.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.cmcopies.widgets.DialogUtils;
import com.mathworks.sourcecontrol.dialogs.revisions.CFBConflictMarkerExtractorDialog;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.dialogs.InformationDialog;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerDetector;
import com.mathworks.toolbox.shared.computils.file.diffreader.detection.ConflictMarkerForm;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class ConflictMarkerHandler
{
  private final File fFile;

  public ConflictMarkerHandler(File file)
  {
    this.fFile = file;
  }

  public void handle()
  {
    // AtomicBoolean carries the result into the anonymous Runnable, since a local assigned inside
    // the try block would not be effectively final and could not be captured.
    final AtomicBoolean conflictsFound = new AtomicBoolean();
    try {
      conflictsFound.set(conflictsArePresent());
    } catch (IOException e) {
      SCExceptionHandler.handle(e);
      return;
    }

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        if (conflictsFound.get())
          ConflictMarkerHandler.this.showConflictExtractorDialog();
        else
          ConflictMarkerHandler.this.informUserThatNoConflictsArePresent();
      }
    });
  }

  private void informUserThatNoConflictsArePresent()
  {
    // The message resource is filled with two values, the file's absolute path and the marker
    // form, so the resource text must expect both holes.
    new InformationDialog(
      CFBSCResources.getStringWithHoles("extractConflictMarkers.conflictsNotFound", new Object[] { this.fFile.getAbsolutePath(), ConflictMarkerForm.getForm() }), 
      DialogUtils.getDefaultParentComponent())
      .show();
  }

  private boolean conflictsArePresent() throws IOException {
    return new ConflictMarkerDetector(this.fFile).detectConflicts();
  }

  private void showConflictExtractorDialog()
  {
    new CFBConflictMarkerExtractorDialog(this.fFile).run();
  }
}
