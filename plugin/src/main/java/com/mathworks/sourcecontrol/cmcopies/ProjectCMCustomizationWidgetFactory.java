/*
 * Builds the project's source control widgets and records each one, in creation order, so callers
 * can lay them out later. All action buttons share one CMQueue, which is created over the given
 * monitor dispatcher.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.widgets.ComponentBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ProjectCMCustomizationWidgetFactory implements CustomizationWidgetFactory
{
  /**
   * Copy-on-write, so getActionWidgets can copy the list while widgets are still being added.
   */
  private final Collection<ComponentBuilder> fProjectWidgets = new CopyOnWriteArrayList();
  private final CMQueue fCmQueue;

  public ProjectCMCustomizationWidgetFactory(CMMonitorDispatcher cmEventDispatcher)
  {
    this.fCmQueue = new CMQueue(cmEventDispatcher);
  }

  public CMWidget createActionWidget(String actionName, Icon icon, CoreAction action)
  {
    ProjectCMActionWidget button = new ProjectCMActionWidget(this.fCmQueue, actionName, icon, action);
    this.fProjectWidgets.add(button);
    return button;
  }

  public void createLineBreak()
  {
    // A builder whose component is null marks a line break in the recorded order, so callers of
    // getActionWidgets must expect null components.
    this.fProjectWidgets.add(new ComponentBuilder()
    {
      public JComponent getComponent() {
        return null;
      }
    });
  }

  public CMLabel createLabelWidget(String labelText)
  {
    ProjectCMLabelWidget label = new ProjectCMLabelWidget(labelText);
    this.fProjectWidgets.add(label);
    return label;
  }

  public Collection<ComponentBuilder> getActionWidgets()
  {
    // Returns a fresh copy, so a caller may change it without touching the factory's list.
    Collection widgets = new ArrayList();

    widgets.addAll(this.fProjectWidgets);
    return widgets;
  }

  private static class NullActionWidget
    implements CMWidget
  {
    public void changeText(String text)
    {
    }

    public void changeIcon(Icon icon)
    {
    }

    public void setEnabled(boolean enabled)
    {
    }
  }
}
