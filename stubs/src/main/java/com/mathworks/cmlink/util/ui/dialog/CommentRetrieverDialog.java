// Stand-in for the host's commit comment dialog: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.dialog;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.resources.CMUtilResources;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;

public class CommentRetrieverDialog {

    private CommentRetrieverDialog() {
    }

    // Asks for the comment on the Swing thread; null when the user cancels.
    public static String getComment(final MonitoringApplicationInteractor interactor)
            throws ConfigurationManagementException {
        try {
            return ThreadUtils.callOnEDT(() -> JOptionPane.showInputDialog(
                    interactor.getParentFrame(),
                    CMUtilResources.getString("comment.dialog.message"),
                    CMUtilResources.getString("comment.dialog.title"),
                    JOptionPane.QUESTION_MESSAGE));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ConfigurationManagementException(e);
        } catch (ExecutionException e) {
            throw new ConfigurationManagementException(e.getCause());
        }
    }
}
