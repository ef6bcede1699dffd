/*
 * Drives a Variable Table through its buttons, model cells, cell editors and the block number
 * dialog, checking the rows, the messages shown to the user and the static tag queries. Each test
 * opens an empty table first, and changes to the table go through ui. Rows are read back as the
 * model's seven columns, with the tag id first.
 */
package com.zenridor.vmtable;

import com.zenridor.core.filetype.vm.model.TVariable;
import com.zenridor.core.ui.EditableNumericSpinner;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Tests of the table rows: add, delete, rename, block type and block number, and the tag queries
 * other parts of the program call.
 */
public class VMTableTest extends VmTableTestSupport {

    /**
     * These are model column indexes. The view column is one less, as the calls to getColumnModel
     * and getCellRect below use it.
     */
    private static final int NAME = VMTable.COLUMN_NAME;
    private static final int BLOCKTYPE = VMTable.COLUMN_BLOCKTYPE;
    private static final int BLOCKNUM = VMTable.COLUMN_BLOCKNUM;
    private static final int TYPE = VMTable.COLUMN_TYPE;

    public VMTableTest(String name) {
        super(name);
    }

    /**
     * A copy of the model's data vector row, so later edits to the table leave the list unchanged.
     */
    private List<Object> row(int row) {
        return new ArrayList<>(model.getDataVector().get(row));
    }

    public void testAddAppendsDefaultRowsUpToTheLimit() throws Exception {
        open("");
        click("add");
        click("add");
        // subList skips the tag id. Each new row gets an ID equal to its index, a numbered name,
        // and the defaults I, I1, Bit and length 1. The tag ids differ between rows and are 36
        // characters long.
        assertEquals(Arrays.asList("1", "variable2", "I", "I1", "Bit", "1"), row(1).subList(1, 7));
        assertEquals("0", cell(0, VMTable.COLUMN_ID));
        assertFalse(cell(0, 0).equals(cell(1, 0)));
        assertEquals(36, cell(0, 0).toString().length());

        // Fills the table to MAX_ROW in one step. The one further add is refused, and only the
        // limit message is shown.
        ui(() -> {
            while (model.getRowCount() < VMTable.MAX_ROW) {
                button("add").doClick();
            }
        });
        click("add");
        assertEquals(VMTable.MAX_ROW, model.getRowCount());
        assertEquals(Arrays.asList("Can not add a row"), messages);
    }

    public void testDeleteRenumbersTheRemainingRows() throws Exception {
        open("");
        click("delete");
        assertEquals(Arrays.asList("Please select one row"), messages);
        for (int i = 0; i < 4; i++) {
            click("add");
        }
        // Row 3 becomes VW, so after rows 1 and 2 are deleted its block number dialog must hide
        // the bit spinner and accept 7.
        ui(() -> model.setValueAt("VW", 3, BLOCKTYPE));
        ui(() -> table.setRowSelectionInterval(1, 2));
        click("delete");
        assertEquals(2, model.getRowCount());
        // The IDs are renumbered 0 and 1 after the delete, while the names stay as they were.
        assertEquals(Arrays.asList("0", "variable1"), row(0).subList(1, 3));
        assertEquals(Arrays.asList("1", "variable4"), row(1).subList(1, 3));
        // the editors of the last row moved up with it
        pressBlockNumber(1, "7", null, "OK");
        assertEquals("7", cell(1, BLOCKNUM));
    }

    public void testRenameRefusesDuplicatesEmptyAndLongNames() throws Exception {
        open("");
        click("add");
        click("add");
        // A duplicate name is refused and the old name stays. An empty name is refused too, and
        // the row ends up with the new name variable3; the message counts lines from 1.
        ui(() -> model.setValueAt("variable1", 1, NAME));
        assertEquals("variable2", cell(1, NAME));
        ui(() -> model.setValueAt("", 0, NAME));
        assertEquals("variable3", cell(0, NAME));
        assertEquals(Arrays.asList("the name is duplicated", "name is null in line1"), messages);

        TableCellEditor editor = table.getColumnModel().getColumn(NAME - 1).getCellEditor();
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, "", true, 0, NAME - 1);
        // Text of 31 characters is refused whole, while 30 characters fit.
        ui(() -> field.replaceSelection("x".repeat(31)));
        assertEquals("", field.getText());
        ui(() -> field.replaceSelection("x".repeat(30)));
        assertEquals(30, field.getText().length());

        KeyEvent ctrlS = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_MASK, KeyEvent.VK_S, 's');
        KeyEvent ctrlShiftS = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, KeyEvent.VK_S, 'S');
        // Ctrl+S does not start editing the name, so the key is left for Save. Ctrl+Shift+S does
        // start editing.
        assertFalse(editor.isCellEditable(ctrlS));
        assertTrue(editor.isCellEditable(ctrlShiftS));
    }

    public void testBlockTypeSetsNumberAccessModeAndLength() throws Exception {
        open("");
        click("add");
        // Each entry holds a block type, its first block number and its access mode. The length is
        // set to 5 before each change, so the check shows that changing the type resets the length
        // to 1.
        String[][] expected = {{"Q", "Q1", "Bit"}, {"AI", "AI1", "Word"}, {"V", "0.0", "Bit"},
            {"VB", "0", "Byte"}, {"VW", "0", "Word"}, {"VD", "0", "DWord"}, {"AM", "AM1", "Word"},
            {"Shift Register", "S1.1", "Bit"}};
        for (String[] e : expected) {
            ui(() -> model.setValueAt("5", 0, VMTable.COLUMN_LENGTH));
            ui(() -> model.setValueAt(e[0], 0, BLOCKTYPE));
            assertEquals(Arrays.asList(e[0], e[1], e[2], "1"), row(0).subList(3, 7));
        }
        // The row's last type is Shift Register, and its access mode combo is disabled.
        JComboBox<?> mode = (JComboBox<?>) table.getTypeEditor().getTableCellEditorComponent(table, "Bit", true, 0, TYPE - 1);
        assertFalse(mode.isEnabled());
    }

    public void testBlockNumberComboListsTheTypeNumbers() throws Exception {
        open("");
        click("add");
        assertEquals(numbers("I", 24), items(0));
        ui(() -> model.setValueAt("Q", 0, BLOCKTYPE));
        assertEquals(numbers("Q", 20), items(0));
        ui(() -> model.setValueAt("AM", 0, BLOCKTYPE));
        assertEquals(numbers("AM", 64), items(0));
        ui(() -> model.setValueAt("Shift Register", 0, BLOCKTYPE));
        // Four shift registers of eight bits each give 32 entries, from S1.1 to S4.8.
        List<String> registers = items(0);
        assertEquals(32, registers.size());
        assertEquals("S1.1", registers.get(0));
        assertEquals("S4.8", registers.get(31));
    }

    private List<String> items(int row) {
        JComboBox<?> combo = (JComboBox<?>) table.getBlockNumEditor().getTableCellEditorComponent(table, null, true, row, BLOCKNUM - 1);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add((String) combo.getItemAt(i));
        }
        return items;
    }

    private static List<String> numbers(String prefix, int count) {
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            numbers.add(prefix + i);
        }
        return numbers;
    }

    public void testVariableBlockNumberDialog() throws Exception {
        open("");
        click("add");
        click("add");
        ui(() -> model.setValueAt("V", 0, BLOCKTYPE));
        ui(() -> model.setValueAt("VD", 1, BLOCKTYPE));

        // V takes a byte and a bit, giving 12.3. With VD, 900 is above 851 - 4 = 847, so the
        // spinner keeps its last valid value and the cell stays 0, while 847 is taken.
        pressBlockNumber(0, "12", "3", "OK");
        assertEquals("12.3", cell(0, BLOCKNUM));
        pressBlockNumber(0, "40", "1", "cancel");
        assertEquals("12.3", cell(0, BLOCKNUM));
        pressBlockNumber(1, "900", null, "OK");
        assertEquals("value above the maximum is not taken", "0", cell(1, BLOCKNUM));
        pressBlockNumber(1, "847", null, "OK");
        assertEquals("847", cell(1, BLOCKNUM));
    }

    /**
     * Presses the mouse on the block number cell and answers VMEditor's dialog: the numbers are
     * typed, and a null bits means the bit spinner must be hidden.
     */
    private void pressBlockNumber(int row, String number, String bits, String button) throws Exception {
        // The press lands one pixel inside the cell, so the row is found from the mouse point.
        java.awt.Rectangle cell = table.getCellRect(row, BLOCKNUM - 1, false);
        ui(() -> table.editCellAt(row, BLOCKNUM - 1, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 1, cell.y + 1, 1, false)));
        JComponent label = (JComponent) table.getEditorComponent();
        // The second lambda answers the dialog that the press on the editor label opens.
        ui(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)), dialog -> {
            List<EditableNumericSpinner> spinners = findAll(dialog, EditableNumericSpinner.class);
            type(spinners.get(0), number);
            assertEquals(bits != null, spinners.get(1).isVisible());
            if (bits != null) {
                type(spinners.get(1), bits);
            }
            for (AbstractButton b : findAll(dialog, AbstractButton.class)) {
                if (button.equals(b.getText())) {
                    b.doClick();
                }
            }
        });
        // Cancels any editing still open, so the next press starts a new edit.
        ui(() -> {
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
        });
    }

    /**
     * Only the text is set; EditableNumericSpinner.getValue commits it when the dialog reads the
     * value.
     */
    private static void type(EditableNumericSpinner spinner, String text) {
        JTextField field = ((JSpinner.DefaultEditor) find(spinner, JSpinner.class).getEditor()).getTextField();
        field.setText(text);
    }

    public void testTagQueriesForOtherParts() throws Exception {
        open("");
        for (int i = 0; i < 4; i++) {
            click("add");
        }
        ui(() -> {
            model.setValueAt("AI", 1, BLOCKTYPE);
            model.setValueAt("V", 2, BLOCKTYPE);
            model.setValueAt("VW", 3, BLOCKTYPE);
            model.setValueAt("3", 0, VMTable.COLUMN_LENGTH);
        });
        // Row 0 keeps type I, but with length 3 it is listed among the analog tags, and only the V
        // row counts as digital. Tag type 3 gives no tags.
        assertEquals(Arrays.asList("variable3"), names(VMTable.getTagByType((VMTableModel) model, VMTable.TAGTYPE_DIGITAL)));
        assertEquals(Arrays.asList("variable1", "variable2", "variable4"),
                names(VMTable.getTagByType((VMTableModel) model, VMTable.TAGTYPE_ANALOG)));
        assertTrue(VMTable.getTagByType((VMTableModel) model, 3).isEmpty());

        ui(() -> model.setValueAt("variable9", 0, NAME));
        // After the rename the next ID is 10, one past the 9 in variable9.
        assertEquals(10, VMTable.getNexID(model));
        // A file that does not exist gives an empty list instead of an error.
        assertTrue(VMTable.loadDataToArray(getWorkDir() + "/missing.vm").isEmpty());
        assertEquals("Variable Table", BundleUtil.getString("CTL_VariableTableAction"));
        // A key that is not in the bundle comes back as itself.
        assertEquals("no.such.key", BundleUtil.getString("no.such.key"));
    }

    private static List<String> names(List<TVariable> variables) {
        List<String> names = new ArrayList<>();
        for (TVariable variable : variables) {
            names.add(variable.getName());
        }
        return names;
    }
}
