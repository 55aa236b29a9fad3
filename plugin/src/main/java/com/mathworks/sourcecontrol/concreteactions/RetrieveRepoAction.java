/*
 * Menu action that opens the sandbox creation UI: it builds the SandboxCreator on the supplied
 * executor, then shows the window on the Swing event thread. The label is looked up from the
 * resource key given to the constructor.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.sandboxcreation.gui.SandboxCreator;
import com.mathworks.sourcecontrol.sandboxcreation.gui.SandboxCreatorUI;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public final class RetrieveRepoAction extends MJAbstractAction
{
    private ExecutorService fExecutorService;
    private String fActionKey;

    public RetrieveRepoAction(ExecutorService executorService, String actionKey)
    {
        fExecutorService = executorService;
        fActionKey = actionKey;
        putValue( Action.NAME, CFBSCResources.getString( fActionKey ) );
        setState();
    }

    /**
     * Always enabled, since there is no selection to check.
     */
    private void setState()
    {
        setEnabled( true );
    }

    public boolean isApplicable()
    {
        return true;
    }
    public void actionPerformed(ActionEvent e)
    {
    	// The creator is constructed off the event thread, and only the UI call is posted back
    	// with invokeLater.
    	fExecutorService.execute(new Runnable() {
    			public void run() {
    				final SandboxCreator sandboxCreator = new SandboxCreator();
    				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						SandboxCreatorUI.showSandboxCreationUI(sandboxCreator);
    					}
    				});	
    			}
    		}
    	); 
    }
    public String getActionKey()
    {
        return fActionKey;
    }
}
