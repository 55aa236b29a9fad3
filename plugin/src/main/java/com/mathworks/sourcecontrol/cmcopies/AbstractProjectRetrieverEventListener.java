/*
 * Gives every SandboxCreatorEventListener callback an empty body, so a subclass overrides only the
 * events it cares about and silently ignores the rest.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.internalapi.InternalCMRepository;

import java.io.File;

public class AbstractProjectRetrieverEventListener
  implements SandboxCreatorEventListener
{
  public void repositoryPathChanged(String repositoryPath) {}

  public void sourceControlRepositoryChanged(InternalCMRepository internalCMRepository) {}

  public void progressMessage(String message) {}

  public void actionStarted() {}

  public void actionFinished(boolean wasSuccessful) {}

  public void sandboxRootChanged(File sandboxRootFile) {}
}
