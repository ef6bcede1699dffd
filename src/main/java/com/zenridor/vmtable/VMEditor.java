/*
 * Edits a block address cell through a label that opens a modal dialog when pressed, with spinners
 * for the block number and, for variable blocks only, a bit index. getTableCellEditorComponent
 * parses the cell text into vb and bits, and the dialog starts from those values. OK stores the
 * new pair, updates the label and fires editingStopped, so the table then reads
 * getCellEditorValue. Cancel leaves everything as it was. Cell editor listeners are kept in this
 * class's own EventListenerList and notified by the two fire methods.
 */
package com.zenridor.vmtable;

import com.zenridor.common.LWEI18N;
import com.zenridor.core.ui.EditableNumericSpinner;
import com.zenridor.libs.Logo8;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class VMEditor extends AbstractCellEditor  
             implements TableCellEditor  
{  
    /**
     * The label is the whole editor component; it only shows the current text and carries the
     * mouse listener that opens the dialog.
     */
    private JLabel delegate = new JLabel();  
    private EventListenerList listenerList = new EventListenerList();  
    private ChangeEvent changeEvent = new ChangeEvent(this);  
    /**
     * vb is the block number and bits the bit index; both come from the cell text when editing
     * starts and from the spinners when OK is pressed.
     */
    private int vb;
    private int bits;
    private String blockType;
    
    public static final  String VMPROPERTYEDITOR_OK="VMPROPERTYEDITOR_Ok";
    public static final  String VMPROPERTYEDITOR_CANCEL="VMPROPERTYEDITOR_Cancel";
  
    /**
     * blockType decides the dialog label, the block number range, whether the bits spinner is
     * shown and whether bits appear in the value.
     */
    public VMEditor(String  blockType)  
    {  
        this.blockType=blockType;
        MouseListener ml = new MouseListener(){

	    public void mouseClicked(MouseEvent e) {
	    }

	    public void mousePressed(MouseEvent e) {
                setVMPanel();
	    }

	    public void mouseReleased(MouseEvent e) {
	    }

	    public void mouseEntered(MouseEvent e) {
	    }

	    public void mouseExited(MouseEvent e) {
	    }

        };
    	delegate.addMouseListener(ml);
        
    }  
  
    private void setValue(int vb,int bits)  
    {  
    	this.vb=vb;
    	this.bits=bits;
    	// Variable blocks are shown as block.bit, e.g. vb 12 and bits 3 give "12.3"; any other
    	// type shows only "12".
    	if(Logo8.BLOCKTYPE_VARIABLE.equals(blockType)){
			delegate.setText(vb+"."+bits);
		}else{
			delegate.setText(vb+"");
		}
        
    }  
    
    private void setVMPanel(){
    	 JDialog dialog = new JDialog();
         JPanel p1 = new JPanel();
         JPanel p2 = new JPanel();
         
         JLabel label=new JLabel(blockType+":");
         EditableNumericSpinner blockNumberSpinner = new EditableNumericSpinner();
         // The upper bound of the block number depends on the block type, as given by Logo8.
         blockNumberSpinner.setMinMax(0,Logo8.getBlockNumberMaxByBlockType(blockType));
         blockNumberSpinner.setSpinnerWidth(60);
         
         JLabel bitsLabel=new JLabel(LWEI18N.getInstance().getProperty("i18n.VMPROPERTYEDITOR_Bits", "Bits")+":");
         EditableNumericSpinner bitsSpinner = new EditableNumericSpinner();
         bitsSpinner.setMinMax(0,7);
         bitsSpinner.setSpinnerWidth(40);
         
         
         JButton okButton = new JButton(LWEI18N.getInstance().getProperty("i18n.VMPROPERTYEDITOR_Ok", "OK"));
         okButton.addActionListener(new ActionListener(){  
         	public void actionPerformed(ActionEvent e) {
         		// Reads both spinners, even when the bits spinner is hidden, so bits always
         		// follows the dialog after OK.
         		int vb = blockNumberSpinner.getValue(); 
         		int bits = bitsSpinner.getValue(); 
         		setValue( vb,  bits) ;
                        dialog.dispose();
                        // Fired after dispose so the table reads getCellEditorValue with the
                        // values just stored.
                        fireEditingStopped();
         	}
         });
         JButton cancelButton = new JButton(LWEI18N.getInstance().getProperty("i18n.VMPROPERTYEDITOR_Cancel", "cancel"));
         cancelButton.addActionListener(new ActionListener(){  
         	public void actionPerformed(ActionEvent e) {
         		
                        // Cancel only closes the dialog; the stored values and the editing state
                        // stay as they were.
                        dialog.dispose();
                        
         	}
         });
         
         // Spinners start from the values parsed by the last getTableCellEditorComponent call or
         // stored by the last OK.
         blockNumberSpinner.setInitialValue(vb);
         bitsSpinner.setInitialValue(bits);
         p1.add(label);
         p1.add(blockNumberSpinner);
         p1.add(bitsLabel);
         p1.add(bitsSpinner);
         
         p2.add(okButton);
         p2.add(cancelButton);
         // Only variable blocks show the bits controls; for other types getCellEditorValue ignores
         // bits anyway.
         if(!isShowBitByBlockType(blockType)){
             bitsLabel.setVisible(false);
             bitsSpinner.setVisible(false);
        	}
         dialog.add(p1,BorderLayout.NORTH);
         dialog.add(p2, BorderLayout.SOUTH);
         dialog.setMinimumSize(new Dimension(300,100));
         dialog.setResizable(false);
         Toolkit kit = Toolkit.getDefaultToolkit(); // 定义工具包
         Dimension screenSize = kit.getScreenSize(); // 获取屏幕的尺寸
         final int SCREEN_WIDTH = screenSize.width; // 获取屏幕的宽
         final int SCREEN_HEIGHT = screenSize.height; // 获取屏幕的高
         // Subtracts half of the 300x100 minimum size so the dialog is centred on the screen.
         dialog.setLocation(SCREEN_WIDTH/2-150, SCREEN_HEIGHT/2-50); 
         // Modal, so the mouse handler blocks here until OK or Cancel closes the dialog.
         dialog.setModal(true);  
         dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         dialog.setVisible(true);
    }
    private boolean isShowBitByBlockType(String blockType){
		if (blockType.equals(Logo8.BLOCKTYPE_VARIABLE)) {
			return true;
		}
		return false;
	}
  
    public Component getTableCellEditorComponent(JTable table, Object value,  
            boolean isSelected, int row, int column)  
    {  
		// The value must be a String holding a number: any other object throws ClassCastException
		// and non-numeric text throws NumberFormatException. The tenths digit becomes bits: for
		// "12.3", vm is 12.3 and vb 12; the decimal values 12.3 and 12.0 differ by 0.3, and 0.3
		// times 10 gives bits 3. For "5", bits is 0. Building the BigDecimals from decimal strings
		// rounded to one place keeps the tenths digit exact.
		delegate.setText((String) value);
    	Double vm=Double.valueOf((String)value);	
		vb=vm.intValue();
		BigDecimal bd1=new BigDecimal(Double.toString(vm));
		bd1=bd1.setScale(1,BigDecimal.ROUND_HALF_UP);
		BigDecimal bd2=new BigDecimal(Double.toString(vb));
		bd2=bd2.setScale(1,BigDecimal.ROUND_HALF_UP);
		bits=bd1.subtract(bd2).multiply(new BigDecimal(10)).intValue();
		return delegate;
		
    }  
  
    /**
     * Builds the same text as setValue puts on the label, so the value written to the table
     * matches what was shown.
     */
    public Object getCellEditorValue()  
    {  
    	if(Logo8.BLOCKTYPE_VARIABLE.equals(blockType)){
			return vb+"."+bits;
		}else{
			return vb+"";
		}
		
    }  
  
    /**
     * Any event starts editing, key events included; the dialog itself opens only on a mouse
     * press.
     */
    public boolean isCellEditable(EventObject anEvent)  
    {  
        return true;  
    }  
  
    public boolean shouldSelectCell(EventObject anEvent)  
    {  
        return true;  
    }  
  
    /**
     * Nothing is read here; the table receives whatever vb and bits hold at this moment.
     */
    public boolean stopCellEditing()  
    {  
        fireEditingStopped();
        return true;  
    }  
  
    public void cancelCellEditing()  
    {  
        fireEditingCanceled();  
    }  
  
    public void addCellEditorListener(CellEditorListener l)  
    {  
        listenerList.add(CellEditorListener.class, l);  
    }  
  
    public void removeCellEditorListener(CellEditorListener l)  
    {  
        listenerList.remove(CellEditorListener.class, l);  
    }  
  
    protected void fireEditingCanceled()  
    {  
        // The array holds pairs of listener class and listener, so index i+1 is the listener
        // registered for the class at i. All listeners share the single changeEvent instance.
        Object[] listeners = listenerList.getListenerList();  
        for (int i = 0; i < listeners.length; i++)  
        {  
            if (listeners[i] == CellEditorListener.class)  
            {  
                CellEditorListener listener = (CellEditorListener) listeners[i + 1];  
                listener.editingCanceled(changeEvent);
            }  
        }  
    }  
  
    protected void fireEditingStopped()  
    {  
        Object[] listeners = listenerList.getListenerList();  
        for (int i = 0; i < listeners.length; i++)  
        {  
            if (listeners[i] == CellEditorListener.class)  
            {  
                CellEditorListener listener = (CellEditorListener) listeners[i + 1];  
                listener.editingStopped(changeEvent);  
            }  
        }  
    }  
}
