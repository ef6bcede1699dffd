/*
 * Shows a VMTable for one VM data object's file, with Apply, Add and Delete buttons and a red
 * warning label placed by absolute bounds above it. Add appends a default row up to
 * VMTable.MAX_ROW. Delete removes the selected rows whose tags are not referenced and renumbers
 * the index column. Apply saves through the active editor's Savable. Validation and writing are
 * handed to the table, and the owning window switches the Apply button and the delete/warning
 * state through the two update methods.
 */
package com.zenridor.vmtable;

import com.zenridor.common.LWEI18N;
import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.filetype.vm.UdwVmDataObject;
import com.zenridor.core.filetype.vm.model.VmReference;
import com.zenridor.libs.Logo8;
import com.zenridor.libs.UdwUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.netbeans.api.actions.Savable;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;

public class VariableTablePanel extends JPanel {
    /**
     * All labels and messages are resolved once, when the class loads, through LWEI18N, with
     * English text as fallback.
     */
    private  static final String ADD = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Button_Add", "add");
    private  static final String DELETE = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Button_Delete", "delete");
    private  static final String APPLY = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Button_Apply", "apply");
    private  static final String MESSAGE_DELETE = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Delete", "Please select one row");
    private  static final String MESSAGE_ADD = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Add", "Can not add a row");
    private static  final  String MESSAGE_WARNING = LWEI18N.getInstance().getProperty("i18n.VARIABLETABLE_Message_Warning", "Selected tag(s) are referenced, unable to modify or delete.");
    
    private JButton addButton;
    private JButton deleteButton;
    private JButton applyButton;
    private JLabel wrarningMessge;
    private JScrollPane jScrollPane;
    private JPanel jPane;
    private VMTable jTable;
    
    private DefaultTableModel tableModel;
    private String path;
    private UdwVmDataObject vmData;

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(DefaultTableModel tableModel) {
        this.tableModel = tableModel;
    }

    
    
    public VariableTablePanel(UdwVmDataObject vmData) {
        this.vmData = vmData;
        // The file path is handed to VMTable along with this panel.
        this.path = vmData.getFile().getPath();
        this.setLayout(new BorderLayout());
        jScrollPane = new JScrollPane();
        jPane = new JPanel();
        jTable = new VMTable(path, this);
        // tableModel is the table's own model, so rows added or removed through it show up in the
        // table at once.
        tableModel = (DefaultTableModel) jTable.getModel();

        jScrollPane.setViewportView(jTable);
        this.add(jPane, BorderLayout.NORTH);
        this.add(jScrollPane, BorderLayout.CENTER);

        addMenu();
    }
    /**
     * Both calls go straight to the table; VariableTableTopComponent.saveImpl stops and keeps its
     * modified state when saveVariableTable returns false.
     */
    public boolean validateVariableTable(){
        return jTable.validateVariableTable();
    }
    
    public boolean saveVariableTable(){
        return jTable.saveVariableTable();
    }

    private void addMenu() {
        addButton = new JButton(ADD);
        addButton.addActionListener(
                new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        addActionPerformed(evt);
                    }
                }
        );

        deleteButton = new JButton(DELETE);
        deleteButton.addActionListener(
                new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        deleteActionPerformed(evt);
                    }
                }
        );
        
        applyButton = new JButton(APPLY);
        // Apply starts disabled and is switched only through updateApplyBtnStatus and by a
        // successful apply.
        applyButton.setEnabled(false);
        applyButton.addActionListener(
                new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        applyActionPerformed(evt);
                    }
                }
        );

        wrarningMessge = new JLabel(MESSAGE_WARNING);
        wrarningMessge.setForeground(Color.red);
        wrarningMessge.setVisible(false);
        
        // With a null layout the buttons sit where setBounds puts them below; the preferred height
        // of 40 is the strip BorderLayout gives this panel at the top.
        jPane.setLayout(null);
        jPane.setPreferredSize(new Dimension(1000, 40));
        jPane.setBounds(0, 0, 1500, 40);
        jPane.setVisible(true);

        jPane.add(applyButton);
        jPane.add(addButton);
        jPane.add(deleteButton);
        jPane.add(wrarningMessge);

        applyButton.setBounds(5, 10, 100, 20);
        addButton.setBounds(120, 10, 100, 20);
        deleteButton.setBounds(220, 10, 100, 20);
        wrarningMessge.setBounds(340, 10, 300, 20);
        
    }

    private void addActionPerformed(java.awt.event.ActionEvent evt) {

        // The current row count is both the limit check and the new row's index, e.g. with 3 rows
        // the new row gets index "3".
        int row = tableModel.getRowCount();
        if (row >= VMTable.MAX_ROW) {
            JOptionPane.showMessageDialog(VariableTablePanel.this, MESSAGE_ADD);
        } else {
            // Values in column order: a random UUID as tag id, the index, the default name plus
            // the next free number, the digital input block type, that type text with 1 appended,
            // bit access mode and the default length.
            String[] rowValues = {UUID.randomUUID().toString(),String.valueOf(row), LWEI18N.getInstance().getProperty("i18n.VMTable.DEFAULT_NAME", "variable") + VMTable.getNexID(tableModel), Logo8.BLOCKTYPE_DIGITAL_INPUT, Logo8.BLOCKTYPE_DIGITAL_INPUT + 1, Logo8.ACCESSMODE_BIT, VMTable.DEFAULT_LENGTH};
            tableModel.addRow(rowValues);
            addButton.requestFocus();
        }

    }

    private void applyActionPerformed(java.awt.event.ActionEvent evt) {
        // Saves through the active editor's Savable when there is one. An IOException is only
        // logged and leaves Apply on; otherwise the status event fires and Apply turns off.
        TopComponent currentEditor = UdwUtils.getCurrentEditor();
            if (currentEditor != null) {
                Savable saveObj = currentEditor.getLookup().lookup(Savable.class);
                try {
                    if (saveObj != null) {
                        saveObj.save();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return;
                } 
            }
            LWEEventDispatcher.getInstance().fireSaveStatusEvent(LWESaveStatusEventType.UPDATE);
            applyButton.setEnabled(false);
    }

    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {
        // An active edit is cancelled first, so its value is dropped rather than written into a
        // row that the deletion removes or shifts.
        if (jTable.getCellEditor() != null) {
            jTable.getCellEditor().cancelCellEditing();
        }
        int[] selectRows = jTable.getSelectedRows();
        if (null != selectRows && selectRows.length > 0) {
            // getSelectedRows is in ascending order; walking it from the end means removing a row
            // never shifts the indices still to be visited.
            for (int i = selectRows.length - 1; i >= 0; i--) {
                String value = (String) tableModel.getValueAt(selectRows[i], VMTable.COLUMN_ID);
                String tagId = tableModel.getValueAt(selectRows[i], VMTable.COLUMN_TAGID).toString();
                // A referenced tag is kept and a warning shown for that row; the remaining
                // selected rows are still processed.
                if(VmReference.getInstance().isTagReferenced(tagId)){
                    JOptionPane.showMessageDialog(VariableTablePanel.this, MESSAGE_WARNING);
                }else{
                    tableModel.removeRow(selectRows[i]);
                    // The per-row editors in the three column editors are dropped at the same
                    // index so they stay aligned with the model rows.
                    jTable.getBlockNumEditor().romeveEditorAt(selectRows[i]);
                    jTable.getTypeEditor().romeveEditorAt(selectRows[i]);
                    jTable.getLengthEditor().romeveEditorAt(selectRows[i]);
                    int totle = tableModel.getRowCount();
                    // Renumbers from the removed row's own index to the end, e.g. with IDs 0 to 4,
                    // deleting ID 2 leaves 4 rows, and rows 2 and 3 get IDs "2" and "3".
                    for (int j = Integer.valueOf(value); j < totle; j++) {
                        tableModel.setValueAt(String.valueOf(j), j, VMTable.COLUMN_ID);
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(VariableTablePanel.this, MESSAGE_DELETE);
        }              
    }
    /**
     * false disables Delete and shows the referenced-tag warning; true enables Delete and hides
     * it.
     */
    public void updatePanelControlDisplay(boolean enable){
        deleteButton.setEnabled(enable);
        if(enable){
            wrarningMessge.setVisible(false);
        }else{
            wrarningMessge.setVisible(true);
        }
    }
    
    public void updateApplyBtnStatus(boolean enable) {
        applyButton.setEnabled(enable);
    }

    /**
     * Clears the selection and cancels editing in the block type, name and block number columns.
     * The column model index is one less than the VMTable column constant. The first two columns
     * must have editors set, or this throws NullPointerException; the block number editor is
     * checked for null first.
     */
    public void cancelCellEditing(){
        jTable.clearSelection();
        jTable.getColumnModel().getColumn(VMTable.COLUMN_BLOCKTYPE-1).getCellEditor().cancelCellEditing();
        jTable.getColumnModel().getColumn(VMTable.COLUMN_NAME-1).getCellEditor().cancelCellEditing();
        if(jTable.getColumnModel().getColumn(VMTable.COLUMN_BLOCKNUM-1).getCellEditor()!=null){
            jTable.getColumnModel().getColumn(VMTable.COLUMN_BLOCKNUM-1).getCellEditor().cancelCellEditing();
        }
    }

}
