package com.mathworks.sourcecontrol.concreteactions;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import javax.swing.Icon;

public abstract class CMAction extends MJAbstractAction {
    private CmStatusCache fCache;
    private InternalCMAdapter fAdapter;
    private String fActionKey;

    public CMAction(InternalCMAdapter adapter, CmStatusCache cache, String actionKey) {
        this(adapter, cache, actionKey, null);
    }

    public CMAction(InternalCMAdapter adapter, CmStatusCache cache, String actionKey, Icon customIcon) {
        fAdapter = adapter;
        fCache = cache;
        fActionKey = actionKey;
        this.putValue(NAME, getNameUsingSystemName(fActionKey));
        this.putValue(SMALL_ICON, customIcon);
    }

    protected String getName(final String key) {
        return CFBSCResources.getString(key);
    }

    /**
     * Fills the system name into the resource text. If the adapter throws while asked for its
     * name, "?" is used instead so building the action still succeeds.
     */
    protected String getNameUsingSystemName(final String key) {
        try {
            return CFBSCResources.getString(key, fAdapter.getShortSystemName());
        } catch (final Exception e) {
            return CFBSCResources.getString(key, "?");
        }
    }

    public LocalStatus getLocalStatusForFile(FileSystemEntry item) {
        return SCStatusCacheUtil.getLocalStatusForFile(item, fCache);
    }

    public abstract boolean isApplicable();

    /**
     * Changes only the stored key. The NAME already shown was fixed when the action was
     * constructed.
     */
    protected void setActionKey(String actionKey) {
        fActionKey = actionKey;
    }

    public String getActionKey() {
        return fActionKey;
    }
}
