/*
 * Base class for source-control menu actions. It keeps the adapter and status cache, and sets the
 * Swing action label from a resource key filled in with the adapter's short system name. It gives
 * subclasses a lookup of each file's status from the cache. Subclasses decide applicability and
 * enabled state, and carry out the operation.
 */
package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import javax.swing.Action;
import javax.swing.Icon;

public abstract class CMAction extends MJAbstractAction {
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private String fActionKey;

    public CMAction(InternalCMAdapter adapter, CmStatusCache cache, String actionKey) {
        this(adapter, cache, actionKey, null);
    }

    /**
     * fAdapter must be assigned before the label lookup, because getNameUsingSystemName reads it;
     * the three-argument constructor passes a null icon here.
     */
    public CMAction(InternalCMAdapter adapter, CmStatusCache cache, String actionKey, Icon icon) {
        fAdapter = adapter;
        fCache = cache;
        this.fActionKey = actionKey;
        putValue(Action.NAME, getNameUsingSystemName(fActionKey));
        putValue(Action.SMALL_ICON, icon);
    }

    protected String getName(String actionKey) {
        return CFBSCResources.getString(actionKey);
    }

    protected String getNameUsingSystemName(String actionKey) {
        String result;
        try {
            // Any exception while getting the system name, including a NullPointerException from a
            // null adapter, falls back to "?" so the label still resolves.
            result = CFBSCResources.getString(actionKey, fAdapter.getShortSystemName());
        } catch (Exception e) {
            result = CFBSCResources.getString(actionKey, "?");
        }
        return result;
    }

    /**
     * Goes through SCStatusCacheUtil with the shared cache, so every subclass judges files by the
     * same status.
     */
    public LocalStatus getLocalStatusForFile(FileSystemEntry file) {
        return SCStatusCacheUtil.getDisplayStatusForFile(file, fCache);
    }

    public abstract boolean isApplicable();

    /**
     * Only the stored key changes; the NAME value set in the constructor is not recomputed.
     */
    protected void setActionKey(String actionKey) {
        this.fActionKey = actionKey;
    }

    public String getActionKey() {
        return fActionKey;
    }

}
