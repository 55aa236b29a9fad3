// Stand-in for the host's text field: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class MJTextField extends JTextField {

    private boolean fSelectAllOnFocus;

    public MJTextField() {
        addFocusListener(new SelectAllOnFocus());
    }

    public MJTextField(final String text) {
        super(text);
        addFocusListener(new SelectAllOnFocus());
    }

    // When on, gaining the focus selects the whole text.
    public void setSelectAllOnFocus(final boolean selectAll) {
        fSelectAllOnFocus = selectAll;
    }

    private final class SelectAllOnFocus extends FocusAdapter {
        @Override
        public void focusGained(final FocusEvent event) {
            if (fSelectAllOnFocus) {
                selectAll();
            }
        }
    }
}
