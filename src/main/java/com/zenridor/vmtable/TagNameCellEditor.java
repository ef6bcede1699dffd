/*
 * Text-field cell editor that refuses to start editing on Ctrl+S, so the save shortcut is not
 * taken as typing into the tag name cell; every other event uses the default delegate rule.
 */
package com.zenridor.vmtable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class TagNameCellEditor extends DefaultCellEditor {

    public TagNameCellEditor(JTextField textField) {
        super(textField);
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) anEvent;
            // The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+S or Ctrl+Alt+S still
            // starts editing.
            if (keyEvent.getKeyCode() == KeyEvent.VK_S
                    && keyEvent.getModifiers() == InputEvent.CTRL_MASK) {
                return false;
            }
        }
        return delegate.isCellEditable(anEvent);
    }

}
