package com.mathworks.sourcecontrol.informationpanel;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.CFBCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Menu action that shows the source control information dialog for the current adapter.
 */
public final class InformationAction extends MJAbstractAction {
    private SCAdapterConnectionManager fManager;
    private final SCInfoPanelUI fInfoDisplay;
    private final Component fParent;
    private String fActionKey;
    
    public InformationAction(CFBCustomizationWidgetFactory factory, SCAdapterConnectionManager adapterConnectionManager, String key, Component parentComponent) {
        this.fManager = adapterConnectionManager;
        this.fActionKey = key;
        
        // The key is used both as the resource key for the display name and as the action's
        // identifier.
        this.putValue(NAME, CFBSCResources.getString(fActionKey));
        this.setEnabled(true);
        this.fInfoDisplay = new SCInfoPanelUI(factory, fManager);
        this.fParent = parentComponent;
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The dialog is built on the executor, not the event thread, because building it queries
        // the adapter.
        fManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                fInfoDisplay.displayInfo(fParent);
            }
        });
    }

    public String getActionKey() {
        return fActionKey;
    }
}
