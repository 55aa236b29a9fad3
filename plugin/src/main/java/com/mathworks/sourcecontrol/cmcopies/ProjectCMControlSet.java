/*
 * Pairs a CM interactor, wrapped in an event-broadcasting interactor, with an application
 * interactor. start and stop connect and disconnect the wrapper, and report a
 * ConfigurationManagementException to the shared handler instead of throwing it. dispose removes
 * every listener from the wrapper.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCExceptionHandler;

public class ProjectCMControlSet
{
  private EventBroadcastingCMInteractor fCMInteractor;
  private final MLApplicationInteractor fProjectCMInteractor;

  public ProjectCMControlSet(InternalCMInteractor projectCMInteractor, MLApplicationInteractor mlApplicationInteractor)
  {
    // Listeners registered on the wrapper that getCMInteractor returns are the ones dispose later
    // clears.
    this.fCMInteractor = new EventBroadcastingCMInteractor(projectCMInteractor);
    this.fProjectCMInteractor = mlApplicationInteractor;
  }

  public void dispose() {
    this.fCMInteractor.removeAllListeners();
  }

  public void stop() {
    try {
      this.fCMInteractor.disconnect();
    } catch (ConfigurationManagementException e) {
      SCExceptionHandler.handle(e);
    }
  }

  public void start() {
    try {
      this.fCMInteractor.connect();
    } catch (ConfigurationManagementException ex) {
      SCExceptionHandler.handle(ex);
    }
  }

  public EventBroadcastingCMInteractor getCMInteractor() {
    return this.fCMInteractor;
  }

  public MLApplicationInteractor getProjectCMInteractor() {
    return this.fProjectCMInteractor;
  }
}
