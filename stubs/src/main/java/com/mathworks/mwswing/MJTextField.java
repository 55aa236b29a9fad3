// Stand-in for the host's text field: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class MJTextField extends JTextField {

    public MJTextField() {
    }

    public MJTextField(final String text) {
        super(text);
    }

    // When on, gaining the focus selects the whole text. The plug-in only turns it on, once per field.
    public void setSelectAllOnFocus(final boolean selectAll) {
        if (selectAll) {
            addFocusListener(new SelectAllOnFocus());
        }
    }

    private final class SelectAllOnFocus extends FocusAdapter {
        @Override
        public void focusGained(final FocusEvent event) {
            selectAll();
        }
    }
}
