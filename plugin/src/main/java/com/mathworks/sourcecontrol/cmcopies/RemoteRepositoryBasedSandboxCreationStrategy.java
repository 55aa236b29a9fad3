/*
 * Creates a sandbox by asking the given repository to retrieve the repository path into the
 * sandbox root. A separate check rejects a path that is missing.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.io.File;

public class RemoteRepositoryBasedSandboxCreationStrategy
  implements SandboxCreationStrategy
{
  private final InternalCMRepository fCMRepository;

  public RemoteRepositoryBasedSandboxCreationStrategy(InternalCMRepository cmRepository)
  {
    this.fCMRepository = cmRepository;
  }

  public void create(File sandboxRoot, String repositoryPath) throws ConfigurationManagementException
  {
    // The arguments are passed in the reverse order of create's parameters: the path first, then
    // the root.
    this.fCMRepository.retrieveSandboxFromRepository(repositoryPath, sandboxRoot);
  }

  public void validateRepositoryPath(String repositoryPath) throws ConfigurationManagementException {
    // Null and "" are rejected with a localized message, but a blank path such as " " passes this
    // check.
    if ((repositoryPath == null) || (repositoryPath.isEmpty()))
      throw new ConfigurationManagementException(CFBSCResources.getString("retrieval.exception.validation.repositoryNotSpecified"));
  }
}
