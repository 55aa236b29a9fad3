/*
 * Builds the Resolve action for conflicted files. It is shown only when every selected entry is
 * CONFLICTED, and enabled when at least one is. When triggered, it asks the adapter to resolve
 * each selected path in turn on the executor. It always refreshes the status cache afterwards,
 * whether resolving succeeded or not.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.mlservices.scc.SccFileProvider;
import com.mathworks.sourcecontrol.SCExceptionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of a Resolve operation.
 */
public class CMResolveAction extends CMAction
{
  private CmStatusCache fCache;
  private InternalCMAdapter fAdapter;
  private SccFileProvider fProvider;
  private List<FileSystemEntry> fSelectedFiles;
  private ExecutorService fExecutorService;
  
  public CMResolveAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selection, ExecutorService executor)
  {
      super(adapter, cache, "explorer.menu.cm.resolve");
  
      fProvider = provider;
      fAdapter = adapter;
      fCache = cache;
      fSelectedFiles = Collections.unmodifiableList(selection);
      fExecutorService = executor;

      setState();
  }
  
  /**
   * setState is private and is called only from the constructor. The action is enabled if any
   * selected entry is CONFLICTED.
   */
  private void setState(){
    boolean enabled = false;
    for(FileSystemEntry file : fSelectedFiles) {

        LocalStatus status = getLocalStatusForFile(file);
        if (status == LocalStatus.CONFLICTED) {
            enabled = true;
        }
    }
    this.setEnabled(enabled);
  }
  
  @Override
  public boolean isApplicable()
  {
      // The action is applicable only when every entry is CONFLICTED; an empty selection is
      // applicable but disabled.
      boolean enabled = true;
      for(FileSystemEntry file : fSelectedFiles) {

          LocalStatus status = getLocalStatusForFile(file);
          if (status != LocalStatus.CONFLICTED) {
              enabled = false;
          }
      }
      return enabled;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
      
      List<File> files = new ArrayList<File>();
      // Paths are read from the provider at click time, not from fSelectedFiles.
      String[] selectedFiles =  fProvider.getSelectedFiles();
      for(String file : selectedFiles) {
          files.add(new File(file));        
      }
      fExecutorService.execute(new Runnable()
      {
          @Override
          public void run()
          {
              try {
                  // Conflicts are resolved one file at a time. The first failure stops the loop,
                  // so later files stay conflicted and only that error is reported.
                  for(File file : files) {
                    fAdapter.resolveConflict(file);
                  }
              }
              catch (ConfigurationManagementException e) {
                  SCExceptionHandler.handle(e);
              }
              finally {
                  // The refresh runs whether or not resolving succeeded, so files resolved before
                  // a failure still show their new status. A refresh failure is reported
                  // separately.
                  try {
                      fCache.refresh();
                  }
                  catch (ConfigurationManagementException e) {
                      SCExceptionHandler.handle(e);
                  }
              }
          }
      });
  }

}
