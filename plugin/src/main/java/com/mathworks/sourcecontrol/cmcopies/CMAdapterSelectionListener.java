/*
 * Single-method callback that is passed an InternalCMAdapterFactory each time a selection event is
 * delivered.
 */
package com.mathworks.sourcecontrol.cmcopies;

import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;

public abstract interface CMAdapterSelectionListener
{
  public abstract void selectionEvent(InternalCMAdapterFactory adapterFactory);
}
