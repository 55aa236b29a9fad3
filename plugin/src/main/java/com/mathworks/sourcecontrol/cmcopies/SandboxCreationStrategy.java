/*
 * Strategy for creating a sandbox. validateRepositoryPath may throw any Exception to reject a
 * path, while create reports failures as a ConfigurationManagementException.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.ConfigurationManagementException;

import java.io.File;

public abstract interface SandboxCreationStrategy
{
  public abstract void create(File sandboxRoot, String repositoryPath)
    throws ConfigurationManagementException;

  public abstract void validateRepositoryPath(String repositoryPath)
    throws Exception;
}
