/*
 * Supplies tooltips for the status column of the file browser table. For each listed entry,
 * getDisplayEffects pairs the entry with a generator that builds the tooltip only when asked. The
 * generator holds the entry weakly, so a pending tooltip does not keep it alive. The tooltip is
 * HTML: first the entry's status string from SCStatusCacheUtil, then one line per local status in
 * the rolled-up cache, giving how many files under that location have that status.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.util.MulticastChangeListener;
import com.mathworks.util.ReturnRunnable;
import com.mathworks.widgets.ClosableToolTipData;
import com.mathworks.widgets.grouptable.Affordance;
import com.mathworks.widgets.grouptable.DisplayEffects;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

public final class StatusToolTipAffordance implements Affordance<FileSystemEntry> 
{
    private final MulticastChangeListener fListener;
    
    public StatusToolTipAffordance()
    {
        fListener = new MulticastChangeListener();
    }

    @Override
    public Map<FileSystemEntry, DisplayEffects> getDisplayEffects(final List<FileSystemEntry> argDocument)
    {
        // A new map is built on each call; an empty list gives an empty map, and duplicate entries
        // collapse to one key.
        final Map<FileSystemEntry, DisplayEffects> displayEffects = new HashMap<FileSystemEntry, DisplayEffects>();
        for (FileSystemEntry document : argDocument)
        {
            // Each effect is tied to the column keyed "status", with the third argument left null.
            displayEffects.put(
                document, 
                new DisplayEffects(
                    "status", 
                    new StatusToolTipGenerator(document), 
                    null));
        }
        return displayEffects;
    }

    private static class StatusToolTipGenerator implements ReturnRunnable<ClosableToolTipData> 
    {
        /**
         * Weak so that the generator does not keep a file entry alive after the table drops it.
         */
        private final WeakReference<FileSystemEntry> fDocument;
    
        StatusToolTipGenerator(final FileSystemEntry argFileDocument)
        {
            fDocument = new WeakReference<FileSystemEntry>(argFileDocument);
        }

        @Override
        public ClosableToolTipData run()
        {
            FileSystemEntry document = fDocument.get();
            // If the entry has been collected, null is returned in place of tooltip data.
            return document == null ? null : getToolTipData(document);
        }
    }

    static ClosableToolTipData getToolTipData(FileSystemEntry document)
    {
        return new ClosableToolTipData(buildHTMLStatusString(document));
    }

    static String buildHTMLStatusString(FileSystemEntry entry)
    {
        final StringBuilder toolTipString = new StringBuilder();
        toolTipString.append("<html>"); //$NON-NLS-1$
        toolTipString.append("<body>"); //$NON-NLS-1$

        toolTipString.append(SCStatusCacheUtil.getStatusString(entry));

        // Add rolled up status information when appropriate
        File file = entry.getLocation().toFile();
        // Rolled-up lines are added only when the rolled-up cache reports status for this entry's
        // location.
        if (SCAdapterConnectionManager.getInstance().getRolledUpStatusCache().hasRolledUpStatus(file))
        {
            for (Map.Entry<LocalStatus, Collection<File>> rolledUpEntry :
                 SCAdapterConnectionManager.getInstance().getRolledUpStatusCache().getCachedRolledUpStatus(file).entrySet())
            {
                // Example: a status mapped to a collection of 3 files gives a line formatted from
                // "3" and that status's toString.
                int count = rolledUpEntry.getValue().size();
                // The break tag puts each rolled-up line below the status text and below any
                // earlier rolled-up line.
                toolTipString.append("<br/> ").append(CFBSCResources.getString("status.subFoldersWithStatus", Integer.toString(count), rolledUpEntry.getKey().toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }

        toolTipString.append("</body>"); //$NON-NLS-1$
        toolTipString.append("</html>"); //$NON-NLS-1$
        return toolTipString.toString();
    }

    @Override
    public void addChangeListener(ChangeListener argListener)
    {
        fListener.addChangeListener(argListener);
    }

    @Override
    public void removeChangeListener(ChangeListener argListener)
    {
        fListener.removeChangeListener(argListener);
    }
}
