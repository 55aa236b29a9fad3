/*
 * A transparent panel that queries the interactor's readiness off the Swing thread when built and
 * again on each connection status change. Each query ends on the Swing thread by clearing the
 * panel; it revalidates and repaints only if the query didn't throw, and nothing is added back in
 * either case.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets.cmstatus;

import com.mathworks.cmlink.util.events.ConnectionListener;
import com.mathworks.cmlink.util.events.EventBroadcastingCMInteractor;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;

import javax.swing.SwingWorker;

public class CMConnectionWidget extends MJPanel
{
    private final EventBroadcastingCMInteractor fCMInteractor;

    public CMConnectionWidget(final EventBroadcastingCMInteractor cmInteractor)
    {
        fCMInteractor = cmInteractor;
        setOpaque(false);
        setLayout(new BorderLayout());
        updateView();
        handleConnectionStatusChange();
    }

    private void updateView()
    {
        // SwingWorker runs isReady on a worker thread and done on the Swing thread, so a slow
        // interactor doesn't block the UI.
        new SwingWorker<Boolean, Object>()
        {
            @Override
            protected Boolean doInBackground() throws Exception
            {
                return fCMInteractor.isReady();
            }

            @Override
            protected void done()
            {
                removeAll();
                try
                {
                    // Only checks that the background query succeeded; the result is not shown
                    get().booleanValue();
                }
                catch (final Exception e)
                {
                    return;
                }
                revalidate();
                repaint();
            }
        }.execute();
    }

    private void handleConnectionStatusChange()
    {
        fCMInteractor.addListener(new ConnectionListener()
        {
            public void connectionStatusChanged()
            {
                updateView();
            }
        });
    }
}
