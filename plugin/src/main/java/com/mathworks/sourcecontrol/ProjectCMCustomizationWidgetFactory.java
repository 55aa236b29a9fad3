/*
 * Builds the widgets an adapter requests for its custom actions and records each one, in request
 * order, for later layout. All action widgets share one CMQueue built on the given monitor
 * dispatcher, so their actions run through that queue. Line breaks are recorded as builders whose
 * component is null.
 */
package com.mathworks.sourcecontrol;

import com.mathworks.cmlink.api.customization.CMLabel;
import com.mathworks.cmlink.api.customization.CMWidget;
import com.mathworks.cmlink.api.customization.CoreAction;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.sourcecontrol.cmcopies.CMMonitorDispatcher;
import com.mathworks.widgets.ComponentBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Factory for *all* custom actions provided by the CM Adapter
 */
public class ProjectCMCustomizationWidgetFactory implements CustomizationWidgetFactory {
    /**
     * Copy-on-write, so iterating it, as getActionWidgets does, sees a fixed snapshot even if a
     * widget is added meanwhile.
     */
    private final Collection<ComponentBuilder> fProjectWidgets = new CopyOnWriteArrayList<ComponentBuilder>();
    private final CMQueue fCmQueue;

    /**
     * Note that the buttons returned by this factory will *not* report errors
     * until beginning to execute their actions.
     *
     * @param dispatcher Dispatches to the monitors
     */
    public ProjectCMCustomizationWidgetFactory(final CMMonitorDispatcher dispatcher) {
        // One queue per factory, shared by every action widget this factory creates.
        fCmQueue = new CMQueue(dispatcher);
    }

    public CMWidget createActionWidget(final String text,
                                       final Icon icon,
                                       final CoreAction action) {
        ProjectCMActionWidget widget = new ProjectCMActionWidget(fCmQueue, text, icon, action);
        fProjectWidgets.add(widget);
        return widget;
    }

    public void createLineBreak() {
        // The null component is the only thing that marks this entry as a line break for whatever
        // lays out the widgets.
        fProjectWidgets.add(new ComponentBuilder() {
            public JComponent getComponent() {
                return null;
            }
        });
    }

    public CMLabel createLabelWidget(final String text) {
        ProjectCMLabelWidget widget = new ProjectCMLabelWidget(text);
        fProjectWidgets.add(widget);
        return widget;
    }

    public Collection<ComponentBuilder> getActionWidgets() {
        // Returns a copy, so callers can change the result without touching the recorded widgets.
        Collection<ComponentBuilder> ret = new ArrayList<ComponentBuilder>();
        ret.addAll(fProjectWidgets);
        return ret;
    }
}
