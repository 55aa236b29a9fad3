package com.mathworks.sourcecontrol;

import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.util.MulticastChangeListener;
import com.mathworks.util.ReturnRunnable;
import com.mathworks.widgets.ClosableToolTipData;
import com.mathworks.widgets.grouptable.Affordance;
import com.mathworks.widgets.grouptable.DisplayEffects;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

/**
 * Attaches a status tooltip to the status column cell of each displayed entry.
 */
public final class StatusToolTipAffordance implements Affordance<FileSystemEntry>
{
    private final MulticastChangeListener fListener;

    public StatusToolTipAffordance()
    {
        fListener = new MulticastChangeListener();
    }

    public Map<FileSystemEntry, DisplayEffects>
    getDisplayEffects(List<FileSystemEntry> entries)
    {
        Map<FileSystemEntry, DisplayEffects> map = new HashMap<>();
        for (FileSystemEntry entry : entries)
        {
            map.put(entry,
                    new DisplayEffects(SCStatusColumn.KEY,
                                       new StatusToolTipGenerator(entry),
                                       null));
        }
        return map;
    }

    private static class StatusToolTipGenerator
            implements ReturnRunnable<ClosableToolTipData>
    {
        /**
         * Weak reference so pending tooltips do not keep removed entries alive; run returns null
         * once the entry has been collected.
         */
        private final WeakReference<FileSystemEntry> fDocument;

        StatusToolTipGenerator(FileSystemEntry entry)
        {
            fDocument = new WeakReference<>(entry);
        }

        @Override
        public ClosableToolTipData run()
        {
            FileSystemEntry entry = fDocument.get();
            return entry == null ? null :
                    new ClosableToolTipData(SCStatusCacheUtil.getStatusString(entry));
        }
    }

    public void addChangeListener(ChangeListener l)
    {
        fListener.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        fListener.removeChangeListener(l);
    }
}
