/*
 * Wraps an InternalCMRepository and makes toString return the repository's system name through
 * getDescription.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.internalapi.InternalCMRepository;

public class CMRepositoryContainer
{
  private final InternalCMRepository fCMRepository;

  public CMRepositoryContainer(InternalCMRepository cmRepository)
  {
    this.fCMRepository = cmRepository;
  }

  public InternalCMRepository getCMRepository() {
    return this.fCMRepository;
  }

  public String toString() {
    return getDescription();
  }

  /**
   * No null check is made, so a wrapper built with a null repository throws NullPointerException
   * here and in toString.
   */
  public String getDescription() {
    return this.fCMRepository.getSystemName();
  }
}
