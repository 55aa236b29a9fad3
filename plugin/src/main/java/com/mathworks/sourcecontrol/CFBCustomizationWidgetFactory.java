/*
 * Hands out widgets to an adapter that builds custom actions, and records each one so callers can
 * read them back afterwards. Action widgets and labels go into copy-on-write lists, which allow
 * adds to run alongside reads. The getters return fresh ArrayList copies, so callers cannot change
 * the recorded sets.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.sourcecontrol.informationpanel.SCLabelWidget;
import com.mathworks.widgets.ComponentBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

/**
 * Implementation of CustomizationWidgetFactory that keeps track of the widgets it creates.
 */
public final class CFBCustomizationWidgetFactory implements CustomizationWidgetFactory {

    /**
     * List of any CMActionWidgets that have been created.
     */
    private final Collection<CMActionWidget> fActionWidgets = new CopyOnWriteArrayList<>();


    /**
     * List of any LabelWidgets that have been created.
     */
    private Collection<ComponentBuilder> fLabelWidgets = new CopyOnWriteArrayList<>();

    @Override
    public CMWidget createActionWidget(final String textToDisplay, final Icon iconToDisplay, final CoreAction
            actionToExecuteWhenPressed) {
        final CMActionWidget actionWidget = new CMActionWidget(textToDisplay, iconToDisplay,
                actionToExecuteWhenPressed);
        // Recorded so getActionWidgets can later place it in a menu; the same instance goes back
        // to the adapter, so icon changes it makes show up there.
        fActionWidgets.add(actionWidget);
        return actionWidget;
    }

    /**
     * Nothing is recorded, so line breaks requested by an adapter leave the collected widgets
     * unchanged.
     */
    @Override
    public void createLineBreak() {
        // line breaks are not supported
    }

    @Override
    public CMLabel createLabelWidget(final String initialText) {
        // SCLabelWidget serves both as the CMLabel returned to the adapter and as the
        // ComponentBuilder stored for display.
        final SCLabelWidget labelWidget = new SCLabelWidget(initialText);
        fLabelWidgets.add(labelWidget);
        return labelWidget;
    }


    public Collection<CMActionWidget> getActionWidgets() {
        // A copy taken at call time: widgets created later do not appear in it, and changing it
        // leaves the factory untouched.
        final Collection<CMActionWidget> snapshot = new ArrayList<>();
        snapshot.addAll(fActionWidgets);
        return snapshot;
    }

    public Collection<ComponentBuilder> getLabelWidgets() {
        final Collection<ComponentBuilder> snapshot = new ArrayList<>();
        snapshot.addAll(fLabelWidgets);
        return snapshot;
    }
}
