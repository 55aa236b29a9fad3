// Stand-in for the host's combo box: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JComboBox;

public class MJComboBox<E> extends JComboBox<E> {

    public MJComboBox() {
    }

    public MJComboBox(final E[] items) {
        super(items);
    }
}
