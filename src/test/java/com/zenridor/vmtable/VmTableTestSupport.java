/*
 * Base for the window tests. open writes content to prog.vm in the work directory, runs the file
 * node's preferred action, and stores the activated window, its VMTable and its model in fields
 * the tests read. ui posts each step to the event queue and keeps answering modal dialogs until
 * the step finishes; by default each dialog's message text is recorded in messages. Components are
 * found by walking the container tree.
 */
package com.zenridor.vmtable;

import com.zenridor.core.filetype.vm.UdwVmDataObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.windows.TopComponent;

/**
 * Opens .vm files as a user does, by the default action of the file's node, and runs every Swing
 * call on the event thread, closing the message dialogs it shows and keeping their texts.
 */
abstract class VmTableTestSupport extends NbTestCase {

    /**
     * Collects dialog texts for the whole test; open does not clear it.
     */
    protected final List<String> messages = new ArrayList<>();

    protected VariableTableTopComponent tc;
    protected VMTable table;
    protected DefaultTableModel model;
    protected File file;

    VmTableTestSupport(String name) {
        super(name);
    }

    protected interface UiAction {
        void run() throws Exception;
    }

    /**
     * Opens a file of the given content in the Variable Table window by double-click's action.
     */
    protected void open(String content) throws Exception {
        // The name is always prog.vm, so reopening overwrites the same file and the window is
        // named "prog".
        file = new File(getWorkDir(), "prog.vm");
        Files.writeString(file.toPath(), content);
        Node node = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(file))).getNodeDelegate();
        Action action = node.getPreferredAction();
        // Checks that the double-click action is the Variable Table action.
        assertEquals(Bundle.CTL_VariableTableAction(), action.getValue(Action.NAME));
        ui(() -> ((ContextAwareAction) action).createContextAwareInstance(node.getLookup()).actionPerformed(null));
        // The action is expected to activate the window it opens.
        tc = (VariableTableTopComponent) TopComponent.getRegistry().getActivated();
        // The window must be bound to this file's data object.
        assertSame(node.getLookup().lookup(UdwVmDataObject.class), tc.dataObj());
        table = find(tc, VMTable.class);
        model = (DefaultTableModel) table.getModel();
    }

    protected void ui(UiAction action) throws Exception {
        ui(action, this::closeMessage);
    }

    /**
     * Runs action on the event thread and hands each modal dialog it opens to answer.
     */
    protected void ui(UiAction action, Consumer<JDialog> answer) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        EventQueue.invokeLater(() -> {
            try {
                action.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        // A modal dialog opened by the action runs a nested event loop, so invokeAndWait still
        // gets through. Each pass hands every showing JDialog to answer, then sleeps 20 ms until
        // the action completes or fails.
        while (!done.isDone()) {
            EventQueue.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        answer.accept((JDialog) window);
                    }
                }
            });
            Thread.sleep(20);
        }
        // done is already complete here, so this returns at once or rethrows the action's failure
        // wrapped in an ExecutionException.
        done.get(1, TimeUnit.SECONDS);
    }

    private void closeMessage(JDialog dialog) {
        // String.valueOf also records a non-string message as text; find fails the test if the
        // dialog holds no JOptionPane.
        messages.add(String.valueOf(find(dialog, JOptionPane.class).getMessage()));
        dialog.dispose();
    }

    protected void click(String buttonText) throws Exception {
        ui(() -> button(buttonText).doClick());
    }

    /**
     * Returns the first button in tree order whose text matches exactly, and fails the test
     * otherwise.
     */
    protected AbstractButton button(String text) {
        for (AbstractButton button : findAll(tc, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    protected Object cell(int row, int column) {
        return model.getValueAt(row, column);
    }

    /**
     * Asserts that at least one match exists and returns the first in depth-first order.
     */
    protected static <T> T find(Container root, Class<T> type) {
        List<T> found = findAll(root, type);
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    /**
     * The root itself is not tested. Each child is listed before its own descendants, and siblings
     * keep their container order.
     */
    protected static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }
}
