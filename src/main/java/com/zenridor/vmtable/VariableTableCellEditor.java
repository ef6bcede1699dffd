package com.zenridor.vmtable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * The editor of a column whose rows each have their own editor. Index i holds the editor of model
 * row i. Every call goes to the editor of the row being edited.
 */
public class VariableTableCellEditor implements TableCellEditor {

    private final JTable table;

    private final List<TableCellEditor> editors = new ArrayList<>();

    private TableCellEditor current;

    public VariableTableCellEditor(JTable table) {
        this.table = table;
    }

    /**
     * Sets the editor of row, or appends it when row is the new last row.
     */
    public void setEditorAt(int row, TableCellEditor editor) {
        if (row < editors.size()) {
            editors.set(row, editor);
        } else {
            editors.add(editor);
        }
    }

    /**
     * Removes the editor of a deleted row, so the editors of later rows move up with their rows.
     */
    public void romeveEditorAt(int row) {
        if (row < editors.size()) {
            editors.remove(row);
        }
    }

    private TableCellEditor editorAt(int row) {
        return row >= 0 && row < editors.size() ? editors.get(row) : null;
    }

    /**
     * The row under the mouse for a mouse event, else the selected row.
     */
    private TableCellEditor editorFor(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            return editorAt(table.rowAtPoint(((MouseEvent) anEvent).getPoint()));
        }
        return editorAt(table.getSelectedRow());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        current = editorAt(row);
        return current.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return current.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        TableCellEditor editor = editorFor(anEvent);
        return editor != null && editor.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        TableCellEditor editor = editorFor(anEvent);
        return editor == null || editor.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return current == null || current.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        if (current != null) {
            current.cancelCellEditing();
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        current.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        current.removeCellEditorListener(l);
    }
}
