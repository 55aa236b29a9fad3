package com.mathworks.sourcecontrol;

import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.exceptions.ErrorDialog;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Shows exceptions to the user in an error dialog.
 */
public final class SCExceptionHandler
{
    private SCExceptionHandler()
    {
    }

    private static final String DEFAULT_ERROR_TITLE =
            CFBSCResources.getString("ui.error.dialog.title");

    static class ExceptionDialog extends ErrorDialog
    {
        private final String fTitle;

        public ExceptionDialog(Exception e, boolean escapeHtml, String title)
        {
            // Parents the dialog to the Current Directory client so it appears over the file
            // browser.
            super(getUserMessage(e, escapeHtml), SCAdapterConnectionManager.getExplorer());
            fTitle = title;
            setName("SCExceptionDialog");
        }

        public String getTitle()
        {
            return fTitle;
        }
    }

    /**
     * Handles the given exception in the GUI with a generic dialog title.
     */
    public static synchronized void handle(Exception e)
    {
        handle(e, true, null);
    }

    /**
     * Handles the given exception in the GUI.
     */
    public static synchronized void handle(Exception e, String toolName)
    {
        handle(e, true, toolName);
    }

    /**
     * Handles the given exception in the GUI. The boolean value
     * denotes whether HTML is to be escaped or not.
     */
    public static synchronized void handle(Exception e, boolean escapeHTML, String toolName)
    {
        String title;
        if (toolName == null)
        {
            title = DEFAULT_ERROR_TITLE;
        }
        else
        {
            title = CFBSCResources.getString("ui.error.dialog.title.forTool", toolName);
        }

        showDialog(e, escapeHTML, title);
    }

    static void showDialog(final Exception exception, final boolean escapeHTML, final String title)
    {
        // Deferred to the EDT because handle is called from background update threads.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                new ExceptionDialog(exception, escapeHTML, title).show();
            }
        });
    }

    static String getUserMessage(Exception e, boolean escapeHtml)
    {
        // Exceptions without a message fall back to toString, which gives the class name, so the
        // dialog is never blank.
        String msg = e.getLocalizedMessage();
        if (msg == null)
        {
            msg = e.toString();
        }

        if (escapeHtml)
        {
            // Escaped by default because the error dialog may render HTML, and adapter messages
            // can contain characters such as < or &.
            msg = StringEscapeUtils.escapeHtml(msg);
        }

        return msg;
    }
}
