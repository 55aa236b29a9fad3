/*
 * Callbacks a sandbox creator sends when the repository path, sandbox root or repository change,
 * when progress text arrives, and when an action starts or finishes with its success flag.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.internalapi.InternalCMRepository;

import java.io.File;

public abstract interface SandboxCreatorEventListener
{
  public abstract void repositoryPathChanged(String repositoryPath);

  public abstract void sandboxRootChanged(File sandboxRoot);

  public abstract void sourceControlRepositoryChanged(InternalCMRepository repository);

  public abstract void progressMessage(String message);

  public abstract void actionStarted();

  public abstract void actionFinished(boolean wasSuccessful);
}
