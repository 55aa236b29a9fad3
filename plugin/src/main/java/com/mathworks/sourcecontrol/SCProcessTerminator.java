/*
 * Fans one terminate request out to every subscribed listener. terminate returns at once; the
 * listeners run on a thread from the shared executor. Subscribing, unsubscribing and clearing can
 * happen while a dispatch is iterating.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.TerminationListener;
import com.mathworks.cmlink.util.CMExecutorService;
import com.mathworks.cmlink.util.adapter.TriggerableTerminator;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class SCProcessTerminator implements TriggerableTerminator
{
    private final Collection<TerminationListener> fListeners;
    
    public SCProcessTerminator()
    {
        // Copy-on-write: a listener may be added twice and is then called twice; remove drops one
        // occurrence.
        fListeners = new CopyOnWriteArrayList<TerminationListener>();
    }
    
    public void subscribe(final TerminationListener listener)
    {
        fListeners.add(listener);
    }

    public void unsubscribe(final TerminationListener listener)
    {
        fListeners.remove(listener);
    }

    @Override
    public void terminate()
    {
        dispatchEvent();
    }

    public void clear()
    {
        fListeners.clear();
    }

    private void dispatchEvent()
    {
        // Not on the manager's single-thread executor: the work to stop may be running there.
        CMExecutorService.getExecutor().execute(new Runnable()
        {
            public void run()
            {
                // Iterates a snapshot, so listeners added or removed during dispatch do not affect
                // this round.
                for (final TerminationListener listener : fListeners) {
                    listener.terminate();
                }
            }
        });
    }
}
