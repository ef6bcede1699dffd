/*
 * Shows and edits a list of variables as a Swing table, reading them from an XML file at the given
 * path and writing them back to the same file. Each model row holds a hidden tag id, then ID,
 * name, block type, block number, access mode and length. The constructor loads the file, builds
 * the model and installs per-row editors whose allowed values depend on each row's block type. A
 * model listener keeps the cells of a row consistent: a new block type resets block number and
 * access mode, a new block number or mode resets length, and names are checked for blanks and
 * duplicates. Rows whose tag id is referenced elsewhere are read-only; validateVariableTable
 * checks required cells and saveVariableTable writes the whole model back.
 */
package com.zenridor.vmtable;

import com.zenridor.common.LWEI18N;
import com.zenridor.core.filetype.vm.model.ConverterUtil;
import com.zenridor.core.filetype.vm.model.TVariable;
import com.zenridor.core.filetype.vm.model.TVariableTable;
import com.zenridor.core.filetype.vm.model.VmReference;
import com.zenridor.core.ui.IntegerJTextField;
import com.zenridor.libs.Logo8;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.io.FileUtils;
import org.openide.util.Exceptions;

public class VMTable extends JTable {

    /**
     * Header texts are looked up once when the class loads, with the English text as fallback; the
     * model listener also identifies the edited column by comparing these texts with
     * getColumnName.
     */
    private static String ID = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Column_Id", "ID");

    private static String NAME = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Column_Name", "Name");

    private static String BLOCKTYPE = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Column_BlockType", "Block Type");

    private static String BLOCKNUM = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Column_BlockNum", "Block Number");

    private static String TYPE = LWEI18N.getInstance().getProperty("i18n.PROPERTY_AccessMode", "Access Mode");

    private static String LENGTH = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Column_Length", "length");

    /**
     * File read in the constructor and overwritten by saveVariableTable.
     */
    private String path;

    private VMTableModel tableModel;

    /**
     * Model column indexes. The tag id column is removed from the view, so a column's view index
     * is one less, which is why editors are fetched with getColumnModel().getColumn(COLUMN_X - 1).
     */
    public static int COLUMN_TAGID = 0;

    public static int COLUMN_ID = 1;

    public static int COLUMN_NAME = 2;

    public static int COLUMN_BLOCKTYPE = 3;

    public static int COLUMN_BLOCKNUM = 4;

    public static int COLUMN_TYPE = 5;

    public static int COLUMN_LENGTH = 6;

    public static int MAX_ROW = 256;

    /**
     * Filters for getTagByType: digital means bit access with length "1", analog is every other
     * row.
     */
    public static int TAGTYPE_DIGITAL = 1;

    public static int TAGTYPE_ANALOG = 2;

    private static String MESSAGE_NAME =  LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Name", "name is null in line");

    private static String MESSAGE_NAME_DUPLICATED =  LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Name_Duplicated", "the name is duplicated");

    private static String MESSAGE_BLOCKTYPE =  LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_BlockType", "blockType is null in line");

    private static String MESSAGE_LENGTH =  LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Length", "length is null in line");

    private static String MESSAGE_DELETE =  LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Delete", "Please select one row");

    /**
     * One header per model column; the empty first entry belongs to the tag id column that the
     * constructor removes from the view.
     */
    public static String[] COLUMN_NAMES = {"", ID, NAME, BLOCKTYPE, BLOCKNUM, TYPE, LENGTH};

    /**
     * Written to a row whenever its length editor is rebuilt or its length is cleared or set to 0;
     * getTagByType also compares against it.
     */
    public static String DEFAULT_LENGTH = "1";

    /**
     * Prefix of generated names; getNexID finds the next free number to append to it.
     */
    public static String DEFAULT_NAME = LWEI18N.getInstance().getProperty("i18n.VMTable.DEFAULT_NAME", "variable");

    private VariableTablePanel variablePanel;

    VMTableModelListener listener;

    /**
     * Three shared editors, each given one sub-editor per row through setEditorAt, so rows of
     * different block types can offer different choices in the same column.
     */
    VariableTableCellEditor blockNumEditor;

    VariableTableCellEditor typeEditor;

    VariableTableCellEditor lengthEditor;

    public VariableTableCellEditor getBlockNumEditor() {
        return blockNumEditor;
    }

    public VariableTableCellEditor getTypeEditor() {
        return typeEditor;
    }

    public VariableTableCellEditor getLengthEditor() {
        return lengthEditor;
    }

    /**
     * Order matters: the model must exist before addTableView attaches the listener, and the init
     * methods fetch view columns only after column 0 is removed; per-row editors are built from
     * the loaded list, so list index i matches model row i.
     */
    public VMTable(String path, VariableTablePanel variablePanel) {
        this.path = path;
        this.variablePanel = variablePanel;
        List<TVariable> variables = loadDataToArray(path);
        this.tableModel = new VMTableModel(ConverterUtil.listToArray(variables), COLUMN_NAMES);
        this.setModel(tableModel);
        // Removes the tag id column from the view only; the model still holds it at index 0.
        this.removeColumn(this.getColumnModel().getColumn(0));
        blockNumEditor = new VariableTableCellEditor(VMTable.this);
        typeEditor = new VariableTableCellEditor(VMTable.this);
        lengthEditor = new VariableTableCellEditor(VMTable.this);
        addTableView();
        initTagNameCellEditor(variables);
        initBlockTypeCellEditor(variables);
        initBlockNumCellEditor(blockNumEditor, variables);
        initTypeCellEditor(typeEditor, variables);
        initLengthCellEditor(lengthEditor, variables);
        hideColumns();
        // Row height is the font's line height plus 4 pixels of padding.
        int height = this.getFontMetrics(this.getFont()).getHeight() + 4;
        this.setRowHeight(height);
    }

    /**
     * Length is hidden by zero width but stays in the column model, so its view index
     * COLUMN_LENGTH - 1 remains valid for the length editors.
     */
    private void hideColumns() {
        hideColumn(COLUMN_LENGTH - 1);
    }

    /**
     * Setting minimum and maximum to 0 as well as the width keeps the column from being dragged
     * open again.
     */
    private void hideColumn(int column) {
        TableColumn tc = this.getColumnModel().getColumn(column);
        tc.setMaxWidth(0);
        tc.setPreferredWidth(0);
        tc.setWidth(0);
        tc.setMinWidth(0);
        this.getTableHeader().getColumnModel().getColumn(column).setMaxWidth(0);
        this.getTableHeader().getColumnModel().getColumn(column).setMinWidth(0);
    }

    /**
     * Returns an empty list when the file is missing, cannot be read (the error is printed), is
     * empty, or does not convert to a TVariableTable. FileUtils.readFileToString without a charset
     * uses the platform default encoding.
     */
    public static List<TVariable> loadDataToArray(String path) {
        File file = new File(path);
        if (file.exists()) {
            String content = null;
            try {
                content = FileUtils.readFileToString(file);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            if (null != content && !content.isEmpty()) {
                TVariableTable variables = (TVariableTable) ConverterUtil.converyToJavaBean(content, TVariableTable.class);
                if (null != variables) {
                    return variables.getVariables();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Walks every model row; rows with bit access and length "1" are digital, all others analog. A
     * type other than the two TAGTYPE values yields an empty list.
     */
    public static List<TVariable> getTagByType(VMTableModel tableModel, int type) {
        List<TVariable> variables = new ArrayList<>();
        List<TVariable> totleVariable = ConverterUtil.arrayToList(tableModel.getDataVector().toArray());
        if (null != totleVariable && totleVariable.size() > 0) {
            for (int i = 0; i < totleVariable.size(); i++) {
                TVariable var = totleVariable.get(i);
                if (type == TAGTYPE_DIGITAL) {
                    if (var.getType().getValue().equals(Logo8.ACCESSMODE_BIT)) {
                        if (var.getLength().getValue().equals(DEFAULT_LENGTH)) {
                            variables.add(var);
                        }
                    }
                } else if (type == TAGTYPE_ANALOG) {
                    if (!var.getType().getValue().equals(Logo8.ACCESSMODE_BIT) || !var.getLength().getValue().equals(DEFAULT_LENGTH)) {
                        variables.add(var);
                    }
                }
            }
        }
        return variables;
    }

    /**
     * Wires the model listener and both selection listeners, and centers string cells and the
     * header titles.
     */
    private void addTableView() {

        this.tableModel.addTableModelListener(new VMTableModelListener());

        this.setRowSelectionAllowed(true);
        this.getSelectionModel().addListSelectionListener(new RowListener());
        this.getColumnModel().getSelectionModel().addListSelectionListener(new ColumnListener());

        this.setFillsViewportHeight(true);

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Applies only to columns whose model reports String as their class.
        this.setDefaultRenderer(String.class, centerRenderer);

        //Header Renderer
        DefaultTableCellRenderer headerRender = (DefaultTableCellRenderer) this.getTableHeader().getDefaultRenderer();
        // The header's default renderer serves every title without its own renderer, so this one
        // call centers them all.
        headerRender.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Counts rows whose name cell equals name. It runs after the edit is already in the model, so
     * the edited row is one of the matches; true comes back only when exactly two rows match.
     */
    private boolean isExist(String name) {
        boolean isExist = false;
        int count = 0;
        Object[] variableObjs = tableModel.getDataVector().toArray();
        if (null != variableObjs && variableObjs.length > 0) {
            for (int i = 0; i < variableObjs.length; i++) {
                java.util.Vector variable = (java.util.Vector) variableObjs[i];
                if (null != variable && variable.size() > 0) {
                    if (name.equals(variable.get(COLUMN_NAME))) {
                        count++;
                    }
                }
            }
        }
        if (count == 2) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Rebuilds the row's access mode editor from the block type, then writes the combo's
     * preselected mode into the model so the cell matches the only choice the disabled combo
     * allows.
     */
    private void initType(Object blockType, VariableTableCellEditor editor, int row) {
        JComboBox comboBox = new JComboBox(Logo8.ACCESSMODES);
        this.setTypeCellEditor(comboBox, (String) blockType, editor, row);
        tableModel.setValueAt(comboBox.getSelectedItem(), row, this.COLUMN_TYPE);
    }

    /**
     * Rebuilds the row's length limit from block type, number and mode, then resets the stored
     * length to "1".
     */
    private void initLength(Object blockType, Object blockNum, Object type, VariableTableCellEditor editor, int row) {
        this.setLengthCellEditor((String) blockType, (String) blockNum, (String) type, editor, row);
        tableModel.setValueAt(DEFAULT_LENGTH, row, this.COLUMN_LENGTH);
    }

    /**
     * Builds the row's block number editor, then writes a default: "0.0" for bit-addressed
     * variable memory, "0" for byte, word or dword variable memory, otherwise the first combo
     * entry.
     */
    private void initBlockNum(String data, VariableTableCellEditor editor, int row) {
        JComboBox comboBox = new JComboBox();
        this.setBlockNumCellEditor(comboBox, data, editor, row);
        if (Logo8.BLOCKTYPE_VARIABLE.equals(data)) {
            tableModel.setValueAt("0.0", row, this.COLUMN_BLOCKNUM);
        } else if (Logo8.BLOCKTYPE_VARIABLE_WORD.equals(data) || Logo8.BLOCKTYPE_VARIABLE_DWORD.equals(data) || Logo8.BLOCKTYPE_VARIABLE_BYTE.equals(data)) {
            tableModel.setValueAt("0", row, this.COLUMN_BLOCKNUM);
        } else {
            tableModel.setValueAt(comboBox.getSelectedItem(), row, this.COLUMN_BLOCKNUM);
        }
    }

    /**
     * One combo of all block types serves every row, unlike the block number, mode and length
     * columns, which get per-row editors.
     */
    private void initBlockTypeCellEditor(List<TVariable> variables) {
        TableColumn blockTypeColumn = this.getColumnModel().getColumn(this.COLUMN_BLOCKTYPE - 1);
        JComboBox comboBox = new JComboBox(Logo8.BLOCKTYPES);
        blockTypeColumn.setCellEditor(new ComboboxCellEditor(comboBox));
    }

    /**
     * Names are capped at 30 characters by the document; longer input is refused rather than
     * truncated.
     */
    private void initTagNameCellEditor(List<TVariable> variables) {
        TableColumn tagNameColumn = this.getColumnModel().getColumn(this.COLUMN_NAME - 1);
        int maxLength = 30;
        JTextField text = new JTextField();
        text.setDocument(new LimitedLengthDocument(maxLength));
        tagNameColumn.setCellEditor(new TagNameCellEditor(text));
    }

    /**
     * Uses list index i as the model row, which holds because the model was built from this same
     * list.
     */
    private void initBlockNumCellEditor(VariableTableCellEditor editor, List<TVariable> variables) {
        if (null != variables && variables.size() > 0) {
            for (int i = 0; i < variables.size(); i++) {
                TVariable varible = variables.get(i);
                JComboBox comboBox = new JComboBox();
                this.setBlockNumCellEditor(comboBox, varible.getBlockType().getValue(), editor, i);
            }
        }
    }

    /**
     * Same row mapping as initBlockNumCellEditor; the preselected mode comes from each loaded
     * block type.
     */
    private void initTypeCellEditor(VariableTableCellEditor editor, List<TVariable> variables) {
        if (null != variables && variables.size() > 0) {
            for (int i = 0; i < variables.size(); i++) {
                TVariable varible = variables.get(i);
                JComboBox comboBox = new JComboBox(Logo8.ACCESSMODES);
                this.setTypeCellEditor(comboBox, varible.getBlockType().getValue(), editor, i);
            }
        }
    }

    /**
     * Limits come from the loaded block type, block number and mode of each row; the stored
     * lengths are left unchanged here.
     */
    private void initLengthCellEditor(VariableTableCellEditor editor, List<TVariable> variables) {
        if (null != variables && variables.size() > 0) {
            for (int i = 0; i < variables.size(); i++) {
                TVariable varible = variables.get(i);
                this.setLengthCellEditor(varible.getBlockType().getValue(), varible.getBlockNum().getValue(), varible.getType().getValue(), editor, i);
            }
        }
    }

    /**
     * The editor accepts lengths from 1 up to the limit that setTextMax computes for this row's
     * address.
     */
    private void setLengthCellEditor(String blockType, String blockNum, String type, VariableTableCellEditor editor, int row) {
        TableColumn lengthColumn = this.getColumnModel().getColumn(this.COLUMN_LENGTH - 1);
        IntegerJTextField text = new IntegerJTextField();
        text.setMin(1);
        setTextMax(text, blockType, blockNum, type);
        text.setEditable(true);
        editor.setEditorAt(row, new DefaultCellEditor(text));
    }

     /**
      * The limit is the room left in the block after the start address, counted in units of the
      * access mode; range comes from the block count for the type.
      */
     private void setTextMax(IntegerJTextField text, String blockType, String blockNum, String type) {
        int range = Logo8.getBlockMumberCountByType(blockType);
        int startAddress = getStartAddress(blockType, blockNum);
        int max = getMaxLength(startAddress, range, blockType, type);
        text.setMax(max);
    }

    /**
     * Integer division throughout. With range 100 and start 29: bit gives 800 - 29 = 771, byte
     * gives 100 - 3 = 97, word gives 50 - 1 = 49, dword gives 25 - 0 = 25. Types outside
     * variable memory get range - startAddress.
     */
    private int getMaxLength(int startAddress, int range, String blockType, String type) {
        if (Logo8.BLOCKTYPE_VARIABLE.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_WORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_DWORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_BYTE.equals(blockType)) {
            if (Logo8.ACCESSMODE_BIT.equals(type)) {
                return range * 8 - startAddress;
            } else if (Logo8.ACCESSMODE_BYTE.equals(type)) {
                return range - startAddress / 8;
            } else if (Logo8.ACCESSMODE_WORD.equals(type)) {
                return range / 2 - startAddress / 16;
            } else if (Logo8.ACCESSMODE_DWORD.equals(type)) {
                return range / 4 - startAddress / 32;
            }
        }
        return range - startAddress;
    }

    /**
     * Turns a block number into a start offset. For variable memory the text is byte.bit, so
     * "12.7" gives 12 * 8 + 7 = 103; BigDecimal at scale 1 recovers the bit digit exactly, whereas
     * double subtraction gives a value just under 0.7 that truncates to bit 6. Only one decimal
     * digit counts, so "12.10" means bit 1.
     */
    private int getStartAddress(String blockType, String blockNum) {
        if (Logo8.BLOCKTYPE_VARIABLE.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_WORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_DWORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_BYTE.equals(blockType)) {
            Double vm = Double.valueOf(blockNum);
            int vb = vm.intValue();
            BigDecimal bd1 = new BigDecimal(Double.toString(vm));
            bd1 = bd1.setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = new BigDecimal(Double.toString(vb));
            bd2 = bd2.setScale(1, BigDecimal.ROUND_HALF_UP);
            int bits = (bd1.subtract(bd2)).multiply(new BigDecimal(10)).intValue();
            return vb * 8 + bits;
        } else if (Logo8.BLOCKTYPE_SHIFT_REGISTER.equals(blockType)) {
            String num = blockNum.substring(1);
            Double vm = Double.valueOf(num);
            int vb = vm.intValue();
            BigDecimal bd1 = new BigDecimal(Double.toString(vm));
            bd1 = bd1.setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = new BigDecimal(Double.toString(vb));
            bd2 = bd2.setScale(1, BigDecimal.ROUND_HALF_UP);
            int bits = (bd1.subtract(bd2)).multiply(new BigDecimal(10)).intValue();
            return vb * 8 + bits;
        } else if (blockType.equals(Logo8.BLOCKTYPE_ANALOG_INPUT) || blockType.equals(Logo8.BLOCKTYPE_ANALOG_OUTPUT) || blockType.equals(Logo8.BLOCKTYPE_ANALOG_MARKER)) {
            int number = Integer.valueOf(blockNum.substring(2, blockNum.length()));
            return (number - 1) * 16;
        } else {
            // Digital blocks parse the text after the prefix found in the number; if the prefix is
            // absent, indexOf gives -1 and the whole text is parsed, and for other types index
            // stays 0 and the first character is dropped.
            int index = 0;
            if (Logo8.BLOCKTYPE_DIGITAL_INPUT.equals(blockType) || Logo8.BLOCKTYPE_ANALOG_INPUT.equals(blockType)) {
                index = blockNum.indexOf(Logo8.BLOCKTYPE_DIGITAL_INPUT);
            } else if (Logo8.BLOCKTYPE_DIGITAL_OUTPUT.equals(blockType) || Logo8.BLOCKTYPE_ANALOG_OUTPUT.equals(blockType)) {
                index = blockNum.indexOf(Logo8.BLOCKTYPE_DIGITAL_OUTPUT);
            } else if (Logo8.BLOCKTYPE_DIGITAL_MARKER.equals(blockType) || Logo8.BLOCKTYPE_ANALOG_MARKER.equals(blockType)) {
                index = blockNum.indexOf(Logo8.BLOCKTYPE_DIGITAL_MARKER);
            }
            String num = blockNum.substring(index + 1);
            return Integer.valueOf(num);
        }
    }

    /**
     * The mode follows the block type and the combo is disabled: digital types give bit, byte,
     * word or dword variable memory give the matching mode, any other type word.
     */
    private void setTypeCellEditor(JComboBox comboBox, String blockType, VariableTableCellEditor editor, int row) {
        TableColumn typeColumn = this.getColumnModel().getColumn(this.COLUMN_TYPE - 1);
        comboBox.setSelectedItem(Logo8.ACCESSMODE_BIT);
        List digitalTypes = Arrays.asList(Logo8.DIGITAL_BLOCKTYPES);
        if (digitalTypes.contains(blockType)) {
            comboBox.setSelectedItem(Logo8.ACCESSMODE_BIT);
        } else {
            if (Logo8.BLOCKTYPE_VARIABLE_WORD.equals(blockType)) {
                comboBox.setSelectedItem(Logo8.ACCESSMODE_WORD);
            } else if (Logo8.BLOCKTYPE_VARIABLE_DWORD.equals(blockType)) {
                comboBox.setSelectedItem(Logo8.ACCESSMODE_DWORD);
            } else if (Logo8.BLOCKTYPE_VARIABLE_BYTE.equals(blockType)) {
                comboBox.setSelectedItem(Logo8.ACCESSMODE_BYTE);
            } else {
                comboBox.setSelectedItem(Logo8.ACCESSMODE_WORD);
            }
        }
        comboBox.setEnabled(false);
        editor.setEditorAt(row, new ComboboxCellEditor(comboBox));
        typeColumn.setCellEditor(editor);
    }

    /**
     * Variable memory rows get a VMEditor for free entry; other types get a combo of the numbers
     * Logo8 lists for the type, with the first entry selected.
     */
    private void setBlockNumCellEditor(JComboBox comboBox, String blockType, VariableTableCellEditor editor, int row) {
        TableColumn blockNumColumn = this.getColumnModel().getColumn(this.COLUMN_BLOCKNUM - 1);
        if (Logo8.BLOCKTYPE_VARIABLE.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_WORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_DWORD.equals(blockType) || Logo8.BLOCKTYPE_VARIABLE_BYTE.equals(blockType)) {
            String value = (String) tableModel.getValueAt(row, this.COLUMN_BLOCKNUM);
            if (null == value || value.isEmpty() || value.indexOf(".") == -1) {
                if (Logo8.BLOCKTYPE_VARIABLE.equals(blockType)) {
                    value = "0.0";
                } else {
                    value = "0";
                }
            }
            VMEditor vmEditor = new VMEditor(blockType);
            editor.setEditorAt(row, vmEditor);
        } else {
            int count = Logo8.getBlockMumberCountByType(blockType);
            String blockNum = Logo8.getBlockNumberByType(blockType);
            if (Logo8.BLOCKTYPE_SHIFT_REGISTER.equals(blockType)) {
                // Gives count * 8 entries of the form prefix + i + "." + j with j from 1 to
                // 8. setSelectedIndex(0) throws if the combo ends up empty.
                for (int i = 1; i < count + 1; i++) {
                    String num = blockNum + i;
                    for (int j = 1; j < 9; j++) {
                        String blocknum = num + "." + j;
                        comboBox.addItem(blocknum);
                    }
                }
            } else {
                for (int i = 1; i < count + 1; i++) {
                    comboBox.addItem(blockNum + i);
                }
            }
            comboBox.setSelectedIndex(0);
            editor.setEditorAt(row, new ComboboxCellEditor(comboBox));
        }
        blockNumColumn.setCellEditor(editor);
    }

    /**
     * verify tableData
     */
    public boolean validateVariableTable() {
        Object[] variableObjs = tableModel.getDataVector().toArray();
        if (null != variableObjs && variableObjs.length > 0) {
            for (int i = 0; i < variableObjs.length; i++) {
                java.util.Vector variable = (java.util.Vector) variableObjs[i];
                if (null != variable && variable.size() > 0) {
                    String name = (String) variable.get(this.COLUMN_NAME);
                    if (null == name || name.isEmpty()) {
                        JOptionPane.showMessageDialog(this, MESSAGE_NAME + (i + 1));
                        return false;
                    }
                    String blockType = (String) variable.get(this.COLUMN_BLOCKTYPE);
                    if (null == blockType || blockType.isEmpty()) {
                        JOptionPane.showMessageDialog(this, MESSAGE_BLOCKTYPE + (i + 1));
                        return false;
                    }

                    String length = (String) variable.get(this.COLUMN_LENGTH);
                    if (null == length || length.isEmpty()) {
                        JOptionPane.showMessageDialog(this, MESSAGE_LENGTH + (i + 1));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Converts every model row to XML and overwrites the file at path without calling
     * validateVariableTable; returns false and prints the error if writing fails.
     */
    public boolean saveVariableTable() {
        boolean isSuccess = false;
        File f = new File(path);
        Object[] variableObjs = tableModel.getDataVector().toArray();
        TVariableTable variableTable = new TVariableTable();
        List<TVariable> variables = ConverterUtil.arrayToList(variableObjs);
        variableTable.setVariables(variables);
        String content = ConverterUtil.convertToXml(variableTable);
        try (FileWriter fileWriter = new FileWriter(f)) {
            fileWriter.write(content);
            isSuccess = true;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return isSuccess;
    }

    /**
     * Keeps the dependent cells of one row in step after an insert or edit, then calls
     * updateApplyBtnStatus(true) for every event it receives.
     */
    private class VMTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            int row = e.getFirstRow();
            int column = e.getColumn();
            if (e.getType() == TableModelEvent.INSERT) {
                // a row was inserted: set up its editors and defaults
                TableModel model = (TableModel) e.getSource();
                // These values are read before the init calls below change them; if the model
                // fires cell updates as DefaultTableModel does, the writes made by initBlockNum
                // and initType come back here as UPDATE events that rebuild the length editor from
                // the new values.
                String blockType = (String) model.getValueAt(row, COLUMN_BLOCKTYPE);
                String blockNum = (String) model.getValueAt(row, COLUMN_BLOCKNUM);
                String type = (String) model.getValueAt(row, COLUMN_TYPE);
                initBlockNum(blockType, blockNumEditor, row);
                initType(blockType, typeEditor, row);
                initLength(blockType, blockNum, type, lengthEditor, row);
            }
            if (e.getType() == TableModelEvent.UPDATE) {
                TableModel model = (TableModel) e.getSource();
                String data = (String) model.getValueAt(row, column);
                String blockType = (String) model.getValueAt(row, COLUMN_BLOCKTYPE);
                String blockNum = (String) model.getValueAt(row, COLUMN_BLOCKNUM);
                String type = (String) model.getValueAt(row, COLUMN_TYPE);
                // Dispatch is by header text, so each translated header must be distinct.
                String columnName = model.getColumnName(column);
                if (NAME.equals(columnName)) {
                    // A duplicate becomes DEFAULT_NAME plus getNexID, e.g. "variable4" when the
                    // highest generated number so far is 3; the replacement write re-enters this
                    // listener with the new name.
                    if (isExist(data)) {
                        data = DEFAULT_NAME + getNexID(tableModel);
                        JOptionPane.showMessageDialog(VMTable.this, MESSAGE_NAME_DUPLICATED);
                        model.setValueAt(data, row, column);
                    }
                    if (null == data || data.isEmpty()) {
                        data = DEFAULT_NAME + getNexID(tableModel);
                        JOptionPane.showMessageDialog(VMTable.this, MESSAGE_NAME + (row + 1));
                        model.setValueAt(data, row, column);
                    }
                }
                // data is the new block type here; blockType reads the same cell, so both init
                // calls see the new value.
                if (BLOCKTYPE.equals(columnName)) {
                    initBlockNum(data, blockNumEditor, row);
                    initType(blockType, typeEditor, row);
                } 
                // blockNum and type are the values just stored, so the limit follows the edit; the
                // stored length is also reset to "1".
                if (BLOCKNUM.equals(columnName) || TYPE.equals(columnName)) {
                    initLength(blockType, blockNum, type, lengthEditor, row);
                }
                if (LENGTH.equals(columnName)) {
                    String length = data;
                    if (null == length || length.isEmpty()) {
                        JOptionPane.showMessageDialog(VMTable.this, MESSAGE_LENGTH + (row + 1));
                        model.setValueAt(DEFAULT_LENGTH, row, column);
                    } else {
                        // A length of 0 is replaced by "1", matching the editor's minimum.
                        if (Integer.valueOf(length) == 0) {
                            model.setValueAt(DEFAULT_LENGTH, row, column);
                        }
                    }
                }
            }
            variablePanel.updateApplyBtnStatus(true);
        }
    }

    /**
       * get next id
       */
    public static int getNexID(DefaultTableModel model) {
        int maxID = 0;
        for (int row = 0; row < model.getRowCount(); row++) {
            String tagName = model.getValueAt(row, COLUMN_NAME).toString();
            if (tagName.indexOf(DEFAULT_NAME) != 0) {
                continue;
            }
            String strID = tagName.substring(DEFAULT_NAME.length(), tagName.length());
            try {
                int id = Integer.parseInt(strID);
                if (id > maxID) {
                    maxID = id;
                }
            } catch (NumberFormatException e) {
            }
        }
        return maxID + 1;
    }

    /**
     * Sets the panel display to false if any selected row's tag id is referenced, and to true
     * otherwise, including when nothing is selected.
     */
    private void updateControlDisplay() {
        //check if any selected tag is referenced
        int[] rows = this.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            String tagId = tableModel.getValueAt(rows[i], COLUMN_TAGID).toString();
            boolean isTagReferenced = VmReference.getInstance().isTagReferenced(tagId);
            if (isTagReferenced) {
                variablePanel.updatePanelControlDisplay(false);
                return;
            }
        }
        variablePanel.updatePanelControlDisplay(true);
    }

    /**
     * col is a view index, and view column 0 is ID because the tag id column is hidden, so ID is
     * never editable; row goes straight to the model, which matches view rows only while no sorter
     * is installed.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        //referenced tags are not editable
        if (col == 0) {
            return false;
        }
        String tagId = tableModel.getValueAt(row, COLUMN_TAGID).toString();
        if (!VmReference.getInstance().isTagReferenced(tagId)) {
            return true;
        }
        return false;
    }

    /**
     * A row selection change refreshes the panel controls, then allows column selection unless the
     * selected column is ID.
     */
    private class RowListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateControlDisplay();

            int column = getSelectedColumn();
            if (column != 0) {
                setColumnSelectionAllowed(true);
            } else {
                setColumnSelectionAllowed(false);
            }
        }
    }

    /**
     * Applies the same column rule as RowListener, without refreshing the panel.
     */
    private class ColumnListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            int column = getSelectedColumn();
            
            if (column != 0) {
                setColumnSelectionAllowed(true);
            } else {
                setColumnSelectionAllowed(false);
            }
        }
    }

    /**
     * Refuses any insert that would push the text past maxLength, dropping the whole inserted
     * string rather than a part of it.
     */
    private class LimitedLengthDocument extends PlainDocument {

        private int maxLength;

        public LimitedLengthDocument(int newMaxLength) {
            maxLength = newMaxLength;
        }

        /**
         * Defaults to the same 30 characters that initTagNameCellEditor passes explicitly.
         */
        public LimitedLengthDocument() {
            this(30);
        }

        @Override
        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            if (getLength() + str.length() > maxLength) {
                return;
            }
            super.insertString(offset, str, a);
        }
    }
}
