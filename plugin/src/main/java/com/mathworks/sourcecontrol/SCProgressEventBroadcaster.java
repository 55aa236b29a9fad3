/*
 * Accepts progress values and messages and discards them; both methods have empty bodies.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.ProgressIndicator;

public class SCProgressEventBroadcaster implements ProgressIndicator
{

    @Override
    public void setProgress(final double progress)
    {
    }

    @Override
    public void setCurrentMessage(final String message)
    {
    }

}
