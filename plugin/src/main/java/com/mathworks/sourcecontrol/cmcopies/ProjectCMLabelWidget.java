/*
 * Shows label text in a read-only, non-opaque text area. Text changes from any thread are posted
 * to the Swing event thread.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ProjectCMLabelWidget
  implements CMLabel, ComponentBuilder
{
  private final JTextArea fLabel;

  ProjectCMLabelWidget(String labelText)
  {
    this.fLabel = new MJTextArea(labelText);
    this.fLabel.setEditable(false);
    // Non-opaque, so the parent's background shows through and the area reads as a label rather
    // than an input field.
    this.fLabel.setOpaque(false);
  }

  public JComponent getComponent()
  {
    return this.fLabel;
  }

  public void changeText(final String text) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ProjectCMLabelWidget.this.fLabel.setText(text);
      }
    });
  }
}
