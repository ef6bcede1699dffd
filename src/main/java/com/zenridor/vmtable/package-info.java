/**
 * Ctrl+S runs the platform's Save, which saves the Variable Table through its Savable.
 */
@ActionReferences(@ActionReference(path = "Shortcuts", name = "D-S",
        id = @ActionID(category = "System", id = "org.openide.actions.SaveAction")))
package com.zenridor.vmtable;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
