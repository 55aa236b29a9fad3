/*
 * Wraps a CoreAction in a Swing button that, when clicked, runs the action through a shared
 * CMQueue on a pool thread. Any ConfigurationManagementException from the action is reported to
 * the exception handler rather than shown on the Swing thread. Changes to text and enablement from
 * callers are posted to the event thread.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.mwswing.MJButton;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ProjectCMActionWidget
  implements CMWidget, ComponentBuilder
{
  private final JButton fButton;

  ProjectCMActionWidget(final CMQueue cmQueue, String text, Icon icon, final CoreAction action)
  {
    this.fButton = new MJButton(text, icon);
    // The name is fixed from the constructor text and is not updated by later changeText calls.
    this.fButton.setName(getComponentName(text));
    this.fButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // The click handler only hands the work to the CM pool, so the Swing thread never blocks on
        // source control; not to the manager's executor, which shows the busy panel and its Stop.
        CMExecutorService.getExecutor().execute(new Runnable()
        {
          public void run() {
            try {
              // Failures reach the handler on the pool thread, so nothing propagates back to the
              // click.
              cmQueue.executeInThreadPool(action);
            } catch (ConfigurationManagementException e) {
              SCExceptionHandler.handle(e);
            }
          }
        });
      }
    });
  }

  /**
   * Builds "cm.widget." followed by the label, for example "cm.widget.Update" for "Update"; a null
   * label gives "cm.widget.null".
   */
  public static String getComponentName(String actionLabel)
  {
    return "cm.widget." + actionLabel;
  }

  public void changeText(final String text)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ProjectCMActionWidget.this.fButton.setText(text);
      }
    });
  }

  public void changeIcon(Icon icon)
  {
    this.fButton.setIcon(icon);
  }

  /**
   * Enablement is mapped to visibility, so setEnabled(false) hides the button rather than greying
   * it out.
   */
  public void setEnabled(final boolean enabled)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ProjectCMActionWidget.this.fButton.setVisible(enabled);
      }
    });
  }

  public JComponent getComponent()
  {
    return this.fButton;
  }
}
