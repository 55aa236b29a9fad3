/*
 * A Swing action, labeled from a resource key, that opens the source-control information dialog
 * built by SCInfoPanelUI. Each press hands the work to the connection manager's executor service
 * instead of running it in actionPerformed. The dialog's owner is the given parent component, or
 * the application interactor's parent frame when none was given. SCInfoPanelUI later posts
 * setVisible back to the event dispatch thread.
 */
package com.mathworks.sourcecontrol.informationpanel;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.CFBCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

public final class InformationAction extends MJAbstractAction
{
    private SCAdapterConnectionManager fManager;
    private final SCInfoPanelUI fInfoDisplay;
    private final Component fParent;
    private String fActionKey;

    public InformationAction(
            final CFBCustomizationWidgetFactory widgetFactory,
            final SCAdapterConnectionManager manager,
            final String actionKey)
    {
        fManager = manager;
        fActionKey = actionKey;
        putValue(MJAbstractAction.NAME, CFBSCResources.getString(fActionKey));
        setEnabled(true);
        fInfoDisplay = new SCInfoPanelUI(widgetFactory, fManager);
        // This constructor never has a parent component, so actionPerformed uses the no-argument
        // displayInfo.
        fParent = null;
    }

    public InformationAction(CFBCustomizationWidgetFactory factory, SCAdapterConnectionManager adapterConnectionManager, String key, Component parentComponent) {
        this.fManager = adapterConnectionManager;
        this.fActionKey = key;
        
        this.putValue(NAME, CFBSCResources.getString(fActionKey));
        this.setEnabled(true);
        this.fInfoDisplay = new SCInfoPanelUI(factory, fManager);
        this.fParent = parentComponent;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // The dialog is built on the executor thread, where getRepositorySpecifier queries the
        // adapter before anything is shown.
        fManager.getExecutorService().execute(new Runnable() {
            public void run()
            {
                // Without a parent component, the dialog belongs to the interactor's parent frame.
                if (fParent != null) {
                    fInfoDisplay.displayInfo(fParent);
                    return;
                }
                fInfoDisplay.displayInfo();
            }
        });
    }

    public String getActionKey()
    {
        return fActionKey;
    }
}
