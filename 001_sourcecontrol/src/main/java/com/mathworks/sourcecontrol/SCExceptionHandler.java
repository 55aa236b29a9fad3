package com.mathworks.sourcecontrol;

import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.exceptions.ErrorDialog;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Handles exceptions by formatting them and displaying them in an error dialog.
 *
 */
public final class SCExceptionHandler
{

    private static final String DEFAULT_ERROR_TITLE
            = CFBSCResources.getString("ui.error.dialog.title");

    private SCExceptionHandler()
    {
    }

    /**
     * Synchronized and callable from any thread; the dialog itself is always shown later on the
     * Swing event thread.
     */
    public static synchronized void handle(final Exception exception)
    {
        handle(exception, false, null);
    }

    public static synchronized void handle(final Exception exception, String toolName)
    {
        handle(exception, false, toolName);
    }

    public static synchronized void handle(final Exception exception, final boolean escape, String toolName)
    {
        // A null tool name selects the generic title; otherwise the tool name is inserted into the
        // localized title.
        String title = toolName == null ? DEFAULT_ERROR_TITLE : CFBSCResources.getString("ui.error.dialog.title.forTool", toolName);
        showDialog(exception, escape, title);
    }

    static void showDialog(final Exception exception, final boolean escapeHTML, final String title)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new ExceptionDialog(exception, escapeHTML, title).show();
            }
        });
    }

    /**
     * Falls back to toString when the exception has no message, so the dialog is never blank.
     * Escaping is needed when the text would otherwise be shown as HTML.
     */
    static String getUserMessage(final Exception exception, boolean escapeHtml)
    {
        String message = exception.getLocalizedMessage();
        if (message == null) {
            message = exception.toString();
        }
        if (escapeHtml) {
            message = StringEscapeUtils.escapeHtml(message);
        }
        return message;
    }

    static class ExceptionDialog extends ErrorDialog
    {
    
        private final String fTitle;

        public ExceptionDialog(final Exception exception, boolean escapeHtml, final String title)
        {
            // The dialog is parented to the explorer window.
            super(SCExceptionHandler.getUserMessage(exception, escapeHtml), SourceControlUI.getExplorer());
            fTitle = title;
            setName("SCExceptionDialog");
        }

        public String getTitle()
        {
            return fTitle;
        }
    }

}
