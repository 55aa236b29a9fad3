/*
 * Swing action, labelled from the resource text for its key, that opens the sandbox creation
 * dialog and is always enabled.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

/**
 * The action to respond to user input to create a sandbox.
 */
public final class RetrieveRepoAction extends MJAbstractAction {
	
	private ExecutorService fExecutorService;
    private String fActionKey;
    
    public RetrieveRepoAction(ExecutorService executorService, String actionKey) {
    	fExecutorService = executorService;
        fActionKey = actionKey;
        // The key serves as the resource key for the display name and is returned unchanged by
        // getActionKey.
        putValue(NAME, CFBSCResources.getString(fActionKey));
        setState();
    }
    
    private void setState() {
        setEnabled(true);
    }


	public boolean isApplicable() {
		return true;
	}

	@Override
    public void actionPerformed(final ActionEvent e)
    {
        // SandboxCreator's constructor is marked off-EDT and queries every adapter factory, so it
        // is built on the executor, and the dialog is then shown back on the EDT.
        fExecutorService.execute(new Runnable() {
        	public void run(){
        		// Prepare sandbox creator
                final SandboxCreator creator = new SandboxCreator();
                
                // Present the sand box creator UI
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run(){
        				new SandboxCreatorUI(creator).showDialog();
        			}
        		});
            }
        });
    }

    public String getActionKey()
    {
        return fActionKey;
    }
}
