/*
 * Drives the Variable Table window end to end. Each test writes a .vm file, opens it through the
 * support class, and presses buttons or calls save and close on the event thread. It then checks
 * the table model, the window title, the Savable in the lookup and the global registry, and the
 * file on disk. CloseAnswer is registered in setUp as the DialogDisplayer, so close confirmations
 * return whichever option a test put in CloseAnswer.answer.
 */
package com.zenridor.vmtable;

import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.filetype.vm.model.ConverterUtil;
import com.zenridor.core.filetype.vm.model.TVariable;
import com.zenridor.core.filetype.vm.model.TVariableTable;
import com.zenridor.core.filetype.vm.model.VmReference;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.netbeans.api.actions.Savable;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Tests of the window: open, apply and save, close and hide, referenced tags.
 */
public class VariableTableWindowTest extends VmTableTestSupport {

    public VariableTableWindowTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Registers CloseAnswer through the default lookup, so any NotifyDescriptor passed to
        // DialogDisplayer.getDefault().notify returns CloseAnswer.answer without showing a dialog.
        MockServices.setServices(CloseAnswer.class);
    }

    /**
     * Builds the XML of a table with one variable per name: tag id "tag" + index, id is the index,
     * and length "1". The first row gets AI/AI2/Word and every later row gets Q/Q3/Bit; for
     * example, savedTable("speed", "lamp") yields the two rows that the first test expects.
     */
    private static String savedTable(String... names) {
        List<TVariable> variables = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            TVariable variable = new TVariable();
            variable.setTagId("tag" + i);
            variable.setId(String.valueOf(i));
            variable.setName(names[i]);
            variable.getBlockType().setValue(i == 0 ? "AI" : "Q");
            variable.getBlockNum().setValue(i == 0 ? "AI2" : "Q3");
            variable.getType().setValue(i == 0 ? "Word" : "Bit");
            variable.getLength().setValue("1");
            variables.add(variable);
        }
        TVariableTable table = new TVariableTable();
        table.setVariables(variables);
        return ConverterUtil.convertToXml(table);
    }

    public void testDoubleClickOpensTheFileRows() throws Exception {
        open(savedTable("speed", "lamp"));
        assertEquals(2, model.getRowCount());
        // A row vector holds tag id, id, name, block type, block number, type and length, in that
        // order.
        assertEquals(Arrays.asList("tag0", "0", "speed", "AI", "AI2", "Word", "1"), model.getDataVector().get(0));
        assertEquals(Arrays.asList("tag1", "1", "lamp", "Q", "Q3", "Bit", "1"), model.getDataVector().get(1));
        assertEquals("prog", tc.getName());
        assertEquals(Bundle.HINT_VariableTableTopComponent(), tc.getToolTipText());
        // An unmodified window offers nothing to save.
        assertNull(tc.getLookup().lookup(Savable.class));
    }

    /**
     * Both empty content and XML that cannot be decoded must open as an empty table rather than
     * fail.
     */
    public void testEmptyOrGarbledFileOpensEmpty() throws Exception {
        open("");
        assertEquals(0, model.getRowCount());
        open("<java><object class=\"no.Such\"><broken");
        assertEquals(0, model.getRowCount());
    }

    public void testApplyWritesTheTableAndClearsTheModifiedState() throws Exception {
        List<LWESaveStatusEventType> events = new ArrayList<>();
        LWEEventDispatcher.getInstance().addSaveStatusListener(events::add);
        open(savedTable("speed"));
        // Adding a row marks the window modified: apply is enabled, the title gets " *", and a
        // Savable appears in the lookup and in the global registry.
        click("add");
        assertTrue(button("apply").isEnabled());
        assertTrue(tc.getDisplayName().endsWith(" *"));
        Savable savable = tc.getLookup().lookup(Savable.class);
        assertTrue(Savable.REGISTRY.lookupAll(Savable.class).contains(savable));
        // Only events raised by apply are checked below.
        events.clear();

        click("apply");
        ui(() -> { }); // lets the title update that saveImpl queues run
        assertEquals("prog.vm", tc.getDisplayName());
        assertFalse(button("apply").isEnabled());
        assertNull(tc.getLookup().lookup(Savable.class));
        assertFalse(Savable.REGISTRY.lookupAll(Savable.class).contains(savable));
        assertTrue(events.contains(LWESaveStatusEventType.UPDATE));
        // The added row comes second, with default name "variable1" and block number "I1".
        List<TVariable> saved = VMTable.loadDataToArray(file.getPath());
        assertEquals(2, saved.size());
        assertEquals("variable1", saved.get(1).getName());
        assertEquals("I1", saved.get(1).getBlockNum().getValue());

        // The modified state can be entered again after a save.
        click("add");
        assertTrue("a change after a save is pending again", tc.getDisplayName().endsWith(" *"));
    }

    public void testInvalidTableIsNotSavedAndStaysPending() throws Exception {
        // A single row with an empty name fails validation on save.
        open(savedTable(""));
        String before = Files.readString(file.toPath());
        click("add");
        Savable savable = tc.getLookup().lookup(Savable.class);
        // Save runs on the event thread, so its error dialog is closed by the support class and
        // its text lands in messages.
        ui(() -> {
            try {
                savable.save();
                fail("saved");
            } catch (IOException ex) {
            }
        });
        assertEquals(Arrays.asList("name is null in line1"), messages);
        // A failed save leaves the file untouched and keeps the same Savable registered.
        assertEquals(before, Files.readString(file.toPath()));
        assertSame(savable, tc.getLookup().lookup(Savable.class));
        assertTrue(Savable.REGISTRY.lookupAll(Savable.class).contains(savable));

        // Fixing the name in the model is enough for the next save to succeed.
        ui(() -> model.setValueAt("speed", 0, VMTable.COLUMN_NAME));
        ui(savable::save);
        assertEquals("speed", VMTable.loadDataToArray(file.getPath()).get(0).getName());
    }

    /**
     * Cancel keeps the window open, No closes it and discards the change, Yes saves, and hiding
     * the window saves without asking.
     */
    public void testClosingAsksAndHidingSaves() throws Exception {
        open(savedTable("speed"));
        String before = Files.readString(file.toPath());
        click("add");
        Savable dropped = tc.getLookup().lookup(Savable.class);

        CloseAnswer.answer = NotifyDescriptor.CANCEL_OPTION;
        ui(tc::close);
        assertTrue(tc.isOpened());
        CloseAnswer.answer = NotifyDescriptor.NO_OPTION;
        ui(tc::close);
        assertFalse(tc.isOpened());
        assertEquals(before, Files.readString(file.toPath()));
        assertFalse(Savable.REGISTRY.lookupAll(Savable.class).contains(dropped));

        // Rewrites the file with its original one-row content and reopens it, so each path starts
        // from one row.
        open(before);
        click("add");
        CloseAnswer.answer = NotifyDescriptor.YES_OPTION;
        ui(tc::close);
        assertFalse(tc.isOpened());
        assertEquals(2, VMTable.loadDataToArray(file.getPath()).size());

        open(before);
        click("add");
        ui(tc::componentHidden);
        assertEquals(2, VMTable.loadDataToArray(file.getPath()).size());
        assertNull(tc.getLookup().lookup(Savable.class));
    }

    public void testReferencedTagCannotBeEditedOrDeleted() throws Exception {
        open(savedTable("speed", "lamp"));
        VmReference.getInstance().setTagReferenced("tag0", true);
        try {
            String text = "Selected tag(s) are referenced, unable to modify or delete.";
            JLabel warning = findAll(tc, JLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().get();
            // The test addresses the model's name column as view column COLUMN_NAME - 1.
            assertFalse(table.isCellEditable(0, VMTable.COLUMN_NAME - 1));
            assertTrue(table.isCellEditable(1, VMTable.COLUMN_NAME - 1));
            // Any selection that includes a referenced row disables delete and shows the warning.
            ui(() -> table.setRowSelectionInterval(0, 1));
            assertFalse(button("delete").isEnabled());
            assertTrue(warning.isVisible());
            ui(() -> table.setRowSelectionInterval(1, 1));
            assertTrue(button("delete").isEnabled());
            assertFalse(warning.isVisible());

            // the delete action itself keeps a referenced row too
            ui(() -> table.setRowSelectionInterval(0, 0));
            // Calls the delete listener directly, bypassing the disabled button, to show that the
            // action also refuses and reports the warning text.
            ui(() -> button("delete").getActionListeners()[0].actionPerformed(null));
            assertEquals(2, model.getRowCount());
            assertEquals(Arrays.asList(text), messages);
        } finally {
            // VmReference is a shared singleton, so the flag is cleared to keep it out of other
            // tests.
            VmReference.getInstance().setTagReferenced("tag0", false);
        }
    }

    /**
     * Must be public and static with a no-argument constructor so MockServices can create it;
     * createDialog throws, so any path that builds a custom dialog fails the test.
     */
    public static class CloseAnswer extends DialogDisplayer {

        static Object answer;

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            return answer;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }
}
