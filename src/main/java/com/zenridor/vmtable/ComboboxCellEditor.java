/*
 * Combo-box cell editor that never starts editing from a key event, so typing on a cell does not
 * open the combo; every other event uses the default delegate rule.
 */
package com.zenridor.vmtable;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboboxCellEditor extends DefaultCellEditor {

    public ComboboxCellEditor(JComboBox comboBox) {
        super(comboBox);
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof KeyEvent) {
            return false;
        }
        return delegate.isCellEditable(anEvent);
    }

}
