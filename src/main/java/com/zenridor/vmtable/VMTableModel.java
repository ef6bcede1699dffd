package com.zenridor.vmtable;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a variable table, in VMTable's column order. Every column holds text.
 */
public class VMTableModel extends DefaultTableModel {

    public VMTableModel(Object[][] data, String[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }
}
