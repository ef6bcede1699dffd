/*
 * Shows a VariableTablePanel for one VM data object in a NetBeans window and tracks unsaved
 * changes through a savable kept in udwLkp. A table-model change calls modifyAll, which adds a
 * UDWSavable once, marks the title and fires a save-status event. saveImpl() writes the table and
 * removes the savable when the write succeeds. canClose and componentHidden use that savable as
 * the modified flag: closing asks whether to save, discard or cancel, while hiding saves without
 * asking. The component's lookup joins the data object with udwLkp.
 */
package com.zenridor.vmtable;

import com.zenridor.common.LWEI18N;
import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.filetype.vm.UdwVmDataObject;
import com.zenridor.libs.UDWSavable;
import com.zenridor.libs.UdwpTopComponent;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.netbeans.api.actions.Savable;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;

/**
 * The window system never stores this component, yet readProperties can still rebuild it from a
 * stored file path.
 */
@TopComponent.Description(
        preferredID = "VariableTableTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public class VariableTableTopComponent extends UdwpTopComponent {
 

    private UdwVmDataObject vmData;
    private VariableTablePanel table;
    private ResourceBundle bundle = NbBundle.getBundle(VariableTableTopComponent.class);

    private static final Set<UdwVmDataObject> opened = Collections.synchronizedSet(new HashSet<UdwVmDataObject>());

    /**
     * Leaves the component empty; readProperties fills it by calling init with the data object
     * found for the stored path.
     */
    public VariableTableTopComponent() {
    }
    
    public VariableTableTopComponent(UdwVmDataObject vmData) {
        init(vmData);
    }
    
    private void init(UdwVmDataObject vmData) {
        this.vmData = vmData;
        initComponents(this);
        setName(vmData.getName());
        setDisplayName(vmData.getNodeDelegate().getDisplayName());
        setToolTipText(Bundle.HINT_VariableTableTopComponent());
        initTable(this, vmData);
        // udwLkp is live, so a Savable lookup on this component sees the savable as soon as
        // modifyAll adds it and stops seeing it once saveImpl removes it.
        Lookup[] lookups = new Lookup[]{Lookups.fixed(vmData), udwLkp};
        associateLookup(new ProxyLookup(lookups));
        
       
    }

    private void initTable(VariableTableTopComponent tc, UdwVmDataObject vmData) {
        table = new VariableTablePanel(vmData);
        // Every model event, including those from Add, Delete and renumbering, marks the window as
        // modified.
        table.getTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
               modifyAll();
            }
        });
        tc.add(table, BorderLayout.CENTER);
    }

    private void initComponents(VariableTableTopComponent tc) {
        tc.setLayout(new BorderLayout());
    }

    @Override
     public boolean canClose() {
        // A Savable in the lookup means unsaved changes. Yes saves, No discards through remove,
        // and Cancel or closing the dialog keeps the window open; a save that throws also keeps it
        // open.
        if (getLookup().lookup(Savable.class) != null) {
            String msg = dataObj().getName() + " "+LWEI18N.getInstance().getProperty("i18n.page.modified_save", " is modified. Do you want to save it?");
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(msg,
                    NotifyDescriptor.YES_NO_CANCEL_OPTION);
            Object result = DialogDisplayer.getDefault().notify(nd);

            if (result == NotifyDescriptor.CANCEL_OPTION || result == NotifyDescriptor.CLOSED_OPTION) {

                return false;
            }
            else if(result == NotifyDescriptor.NO_OPTION){
                // The cast holds because modifyAll is what creates saveImpl, as a UDWSavable.
                UDWSavable save = (UDWSavable)saveImpl;
                save.remove();
            }
            else {
                try {
                    saveImpl.save();

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
            }
        }
        return true;
    }
    
    private void modifyAll() {
        // Only the first change after a save adds a savable, updates the title and fires the
        // event; later changes find it in the lookup and do nothing.
        if (getLookup().lookup(UDWSavable.class)==null) {
            saveImpl = new UDWSavable(this);
            udwLkp.add(saveImpl);
            setDisplayName(updateTitle(true));
            LWEEventDispatcher.getInstance().fireSaveStatusEvent(LWESaveStatusEventType.UPDATE);
            
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    public DataObject dataObj() {
        return vmData;
    }

    /**
     * Removing the savable ends the modified state, so the next change adds a new one. The title
     * update is queued on the event thread. A failed write keeps the savable and the title.
     */
    public void saveImpl() {
        if (!table.saveVariableTable()) return;
        udwLkp.remove(saveImpl);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String name = updateTitle(false);
                setDisplayName(name);
            }
        });
    }

    @Override
    public HelpCtx getHelpCtx() {
        // The help ID is fixed and is the same for every table file.
        return new HelpCtx("TopComponent.TagTable");
    }

    protected boolean validateBeforeSave(){
        return table.validateVariableTable();
    }
    
    protected void readProperties(java.util.Properties p) {
        // The path is the one writeProperties stored; when the file no longer exists, or no data
        // object is found for it, the component stays uninitialised.
        String path = p.getProperty("path");
        File f = new File(path);
        if(f.exists()){
            FileObject tagtable = FileUtil.toFileObject(FileUtil.normalizeFile(f));
            try {
                UdwVmDataObject dob = (UdwVmDataObject) DataObject.find(tagtable);
                init(dob);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
                 }    
    }

    protected void writeProperties(java.util.Properties p) {
        // Stores a format version and the primary file path that readProperties reads back.
        p.setProperty("version", "1.0");
        p.setProperty("path", vmData.getPrimaryFile().getPath());
    }
    
    @Override
    protected void componentHidden(){
        // When hidden with unsaved changes, the window saves without asking. Apply is turned off
        // only if the save did not throw, and open edits are cancelled either way.
        if (getLookup().lookup(Savable.class) != null) {
            try {
            saveImpl.save();
            table.updateApplyBtnStatus(false);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        table.cancelCellEditing();
    }
    @Override
    protected void componentDeactivated(){
    }
    
    /**
     * When modified, this window is activated and asks OK or Cancel. OK saves, turns Apply off and
     * activates tc when it is given. Cancel or closing the dialog leaves the changes unsaved and
     * the focus on this window.
     */
    private void saveBeforeLeaving(TopComponent tc){
        if (getLookup().lookup(Savable.class) != null) {
            this.requestActive();
            String msg = dataObj().getName() + LWEI18N.getInstance().getProperty("i18n.page.modified_leave", "Tag table is modified. Apply them before leaving?");
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(msg, 
                    NotifyDescriptor.OK_CANCEL_OPTION);
            Object result = DialogDisplayer.getDefault().notify(nd);

            if(result == NotifyDescriptor.CANCEL_OPTION || result == NotifyDescriptor.CLOSED_OPTION) {
            } else {
                try {
                    saveImpl.save();
                    table.updateApplyBtnStatus(false);
                    if(null != tc) tc.requestActive();
                } catch(IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
}
