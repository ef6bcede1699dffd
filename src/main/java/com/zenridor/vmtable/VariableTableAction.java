package com.zenridor.vmtable;

import com.zenridor.core.filetype.vm.UdwVmDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.TopComponent;

/**
 * Opens a .vm file in the Variable Table window. It is the first action of the file type, so a
 * double-click on the file runs it.
 */
@ActionID(category = "File", id = "com.zenridor.vmtable.VariableTableAction")
@ActionRegistration(displayName = "#CTL_VariableTableAction")
@ActionReference(path = "Loaders/" + UdwVmDataObject.MIME_TYPE + "/Actions", position = 0)
public final class VariableTableAction implements ActionListener {

    private final UdwVmDataObject context;

    public VariableTableAction(UdwVmDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        TopComponent tc = new VariableTableTopComponent(context);
        tc.open();
        tc.requestActive();
    }
}
