/*
 * Error dialog for source control failures, built with a builder that takes an exception or a
 * message, an optional parent component and an optional tool name. The tool name picks the title:
 * empty gives the default title, otherwise a title formatted with the tool name.
 */
package com.mathworks.sourcecontrol.dialogs;

import com.mathworks.sourcecontrol.SourceControlUI;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.exceptions.ErrorDialog;

import java.awt.Component;

public final class SCErrorDialog extends ErrorDialog
{
    /**
     * Read from resources once, when the class is loaded.
     */
    private static final String DEFAULT_ERROR_TITLE = CFBSCResources.getString("ui.error.dialog.title");

    public static final class Builder
    {
        private final String errorMessage;
        private boolean shouldEscapeHtml = false;
        /**
         * Defaults to the explorer, looked up when the builder is created.
         */
        private Component dialogParent = SourceControlUI.getExplorer();
        private String toolName = "";

        @ThreadCheck(access = OnlyEDT.class)
        public Builder(Exception e)
        {
            // An exception without a localized message falls back to toString, which at least
            // names its class.
            final String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage == null)
            {
                errorMessage = e.toString();
            }
            else
            {
                errorMessage = localizedMessage;
            }
        }

        @ThreadCheck(access = OnlyEDT.class)
        public Builder(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        public Builder escapeHtml(boolean shouldEscapeHtml)
        {
            this.shouldEscapeHtml = shouldEscapeHtml;
            return this;
        }

        public Builder parent(Component dialogParent)
        {
            this.dialogParent = dialogParent;
            return this;
        }

        public Builder toolName(String toolName)
        {
            this.toolName = toolName;
            return this;
        }

        public SCErrorDialog build()
        {
            return new SCErrorDialog(this);
        }
    }

    /**
     * The builder's message and parent go to ErrorDialog; the name set here identifies the dialog
     * as a component.
     */
    private SCErrorDialog(Builder builder)
    {
        super(builder.errorMessage, builder.dialogParent);
        this.setTitle(createTitle(builder.toolName));
        this.setName("SCExceptionDialog");
    }

    private static String createTitle(String toolName)
    {
        if (toolName.isEmpty())
        {
            return DEFAULT_ERROR_TITLE;
        }

        return CFBSCResources.getString("ui.error.dialog.title.forTool", toolName);
    }
}
