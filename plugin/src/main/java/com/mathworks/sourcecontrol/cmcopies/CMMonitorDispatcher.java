/*
 * Fans each busy or free event out to every registered monitor in registration order, so several
 * listeners can share one CMMonitor slot.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.interactor.CMMonitor;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class CMMonitorDispatcher
  implements CMMonitor
{
  /**
   * Copy-on-write lets monitors be added or removed while an event is being sent; each loop sees
   * the list as it was when it began, and a monitor added twice gets each event twice.
   */
  private final Collection<CMMonitor> fMonitors = new CopyOnWriteArrayList();

  public void addMonitor(CMMonitor cmMonitor)
  {
    this.fMonitors.add(cmMonitor);
  }

  public void removeMonitor(CMMonitor cmMonitor)
  {
    this.fMonitors.remove(cmMonitor);
  }

  public void sendCMBusyEvent(String message)
  {
    for (CMMonitor monitor : this.fMonitors)
      monitor.sendCMBusyEvent(message);
  }

  public void sendCMFreeEvent()
  {
    for (CMMonitor monitor : this.fMonitors)
      monitor.sendCMFreeEvent();
  }
}
