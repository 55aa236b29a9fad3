package com.mathworks.sourcecontrol.informationpanel;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.CFBCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.event.ActionEvent;

public final class InformationAction extends MJAbstractAction
{
    private SCAdapterConnectionManager fManager;
    private final SCInfoPanelUI fInfoDisplay;
    private String fActionKey;

    public InformationAction(
            final CFBCustomizationWidgetFactory networkInfoFactory,
            final SCAdapterConnectionManager manager,
            final String actionKey)
    {
        fManager = manager;
        fActionKey = actionKey;
        // The action key is used both as the resource key for the menu label and as this action's
        // identifier.
        putValue(MJAbstractAction.NAME, CFBSCResources.getString(fActionKey));
        setEnabled(true);
        fInfoDisplay = new SCInfoPanelUI(networkInfoFactory, fManager);
    }

    /**
     * The dialog is built on the manager's executor, not on the event thread, because the adapter
     * and project queries may be slow.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        fManager.getExecutorService().execute(new Runnable() {
            public void run()
            {
                fInfoDisplay.displayInfo();
            }
        });
    }

    public String getActionKey()
    {
        return fActionKey;
    }
}
