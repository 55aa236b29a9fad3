/*
 * Builds the Remove action for the current selection. It is shown only when every selected entry
 * is unmodified under source control, and enabled when at least one is. When triggered, it passes
 * the selected paths to the adapter's remove on the executor, then refreshes the whole status
 * cache.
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
 * Implementation of a Remove operation.
 */
public class CMRemoveAction extends CMAction
{
  private CmStatusCache fCache;
  private InternalCMAdapter fAdapter;
  private SccFileProvider fProvider;
  private List<FileSystemEntry> fSelectedFiles;
  private ExecutorService fExecutorService;
  
  public CMRemoveAction(SccFileProvider provider, InternalCMAdapter adapter, CmStatusCache cache, List<FileSystemEntry> selection, ExecutorService executor)
  {
      super(adapter, cache, "explorer.menu.cm.remove");
  
      fProvider = provider;
      fAdapter = adapter;
      fCache = cache;
      fSelectedFiles = Collections.unmodifiableList(selection);
      fExecutorService = executor;

      setState();
  }
  
  /**
   * setState is private and is called only from the constructor. The action is enabled if any
   * selected entry is UNMODIFIED.
   */
  private void setState(){
    boolean enabled = false;
    for(FileSystemEntry file : fSelectedFiles) {

        LocalStatus status = getLocalStatusForFile(file);
        if (status == LocalStatus.UNMODIFIED) {
            enabled = true;
        }
    }
    this.setEnabled(enabled);
  }
  
  @Override
  public boolean isApplicable()
  {
      // The action is applicable only when every entry is UNMODIFIED, so a shown action with a
      // non-empty selection is also enabled. An empty selection is applicable but disabled.
      boolean enabled = true;
      for(FileSystemEntry file : fSelectedFiles) {

          LocalStatus status = getLocalStatusForFile(file);
          if (status != LocalStatus.UNMODIFIED) {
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
                  // Remove runs first, then the refresh. If remove throws, the refresh is skipped
                  // and the error is reported.
                  fAdapter.remove(files);
                  fCache.refresh();
              }
              catch (ConfigurationManagementException e) {
                  SCExceptionHandler.handle(e);
              }
          }
      });
  }

}
