/*
 * Wraps an adapter-supplied CoreAction as a Swing action that shows the given text and icon, and
 * runs the CoreAction on the CM executor when triggered. Icon changes go through putValue, so
 * bound buttons pick them up. Text changes are dropped, so the label stays as constructed.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Implementation of CMWidget as an action that runs its CoreAction on the CM executor.
 */
public final class CMActionWidget extends MJAbstractAction implements CMWidget {

    private final CoreAction fAction;

    CMActionWidget(final String textToDisplay, final Icon iconToDisplay, final CoreAction actionToExecuteWhenPressed) {
        putValue(NAME, textToDisplay);
        putValue(SMALL_ICON, iconToDisplay);
        fAction = actionToExecuteWhenPressed;
    }

    public void changeText(@SuppressWarnings("unused") final String newText) {
        // text changes are ignored
    }

    public void changeIcon(final Icon newIcon) {
        putValue(SMALL_ICON, newIcon);
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
        CMExecutorService.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // Runs on an executor thread so the event thread is not blocked;
                    // ConfigurationManagementException is passed to SCExceptionHandler, and other
                    // exceptions are not caught here.
                    fAction.execute();
                } catch (ConfigurationManagementException e) {
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }
}
