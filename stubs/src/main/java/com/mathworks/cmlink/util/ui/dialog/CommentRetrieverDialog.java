// Stand-in for the host's commit comment dialog: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.resources.CMUtilResources;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CommentRetrieverDialog {

    private CommentRetrieverDialog() {
    }

    // Asks for the comment on the Swing thread; null when the user cancels.
    public static String getComment(final MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException {
        final AtomicReference<String> comment = new AtomicReference<>();
        final Runnable ask = () -> comment.set(JOptionPane.showInputDialog(
                interactor.getParentFrame(),
                CMUtilResources.getString("comment.dialog.message"),
                CMUtilResources.getString("comment.dialog.title"),
                JOptionPane.QUESTION_MESSAGE));
        if (SwingUtilities.isEventDispatchThread()) {
            ask.run();
            return comment.get();
        }
        try {
            SwingUtilities.invokeAndWait(ask);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ConfigurationManagementException(e);
        } catch (InvocationTargetException e) {
            throw new ConfigurationManagementException(e.getCause());
        }
        return comment.get();
    }
}
