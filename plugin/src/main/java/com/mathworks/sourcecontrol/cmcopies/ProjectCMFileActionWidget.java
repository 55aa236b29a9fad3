/*
 * A CMWidget whose text, icon and enablement calls all do nothing, for callers that must hold a
 * widget that has no visible effect.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.customization.CMWidget;

import javax.swing.Icon;

public class ProjectCMFileActionWidget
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
