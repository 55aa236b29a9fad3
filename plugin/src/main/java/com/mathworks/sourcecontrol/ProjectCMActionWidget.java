package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.mwswing.MJButton;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Dispatches action requests to the CM Adapter thread and provides some text
 * feedback to the user.
 *
 * @see CMQueue
 */
public class ProjectCMActionWidget implements CMWidget, ComponentBuilder {

    private final JButton fButton;

    /**
     * The button gets its component name from getComponentName, so tests and lookups can find it
     * from the display text.
     */
    ProjectCMActionWidget(final CMQueue cmQueue,
                          final String text,
                          final Icon icon,
                          final CoreAction action) {
        fButton = new MJButton(text, icon);
        fButton.setName(getComponentName(text));
        fButton.addActionListener(new ActionListener() {
            // Clicks return at once on the event thread; the action runs through the queue on the
            // connection manager's executor, and a ConfigurationManagementException is shown
            // through SCExceptionHandler instead of escaping the worker.
            public void actionPerformed(final ActionEvent aActionEvent) {
                // Asynchronously execute
                SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable() {
                    public void run() {
                        try {
                            cmQueue.executeInThreadPool(action);
                        } catch (ConfigurationManagementException e) {
                            SCExceptionHandler.handle(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Given a user-friendly name (action name, menu label, etc) for a
     * particular action, generate a user-friendly, yet unique component name.
     *
     * @param friendlyName an easy to recognize name for a component
     * @return an automatically generated name from a friendly name
     */
    public static String getComponentName(final String friendlyName) {
        // Uniqueness holds only when friendly names differ; two widgets with the same text get the
        // same component name.
        return "cm.widget." + friendlyName;
    }

    public void changeText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fButton.setText(text);
            }
        });
    }

    public void changeIcon(final Icon anIcon) {
        // Unlike changeText and setEnabled this is not moved to the event thread, so callers must
        // already be on it.
        fButton.setIcon(anIcon);
    }

    /**
     * Disabling hides the button rather than greying it out; the change is queued on the event
     * thread.
     */
    public void setEnabled(final boolean isEnabled) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fButton.setVisible(isEnabled);
            }
        });
    }

    public JComponent getComponent() {
        return fButton;
    }
}
