package com.zenridor.libs;

import com.zenridor.common.LWEI18N;

import java.io.IOException;
import java.util.logging.Level;

import org.netbeans.spi.actions.AbstractSavable;
import org.openide.util.Exceptions;
import org.openide.util.UserCancelException;

/**
 * The unsaved changes of a UdwpTopComponent, registered as a Savable from creation until they
 * are saved or dropped.
 */
public class UDWSavable extends AbstractSavable {

    private final UdwpTopComponent tc;

    public UDWSavable(UdwpTopComponent tc) {
        this.tc = tc;
        register();
    }

    @Override
    protected String findDisplayName() {
        return tc.getDisplayName();
    }

    /**
     * A table that fails validation is not written, and saveImpl keeps this savable when the write
     * fails. The exception keeps AbstractSavable.save from unregistering this savable, so the
     * changes stay pending. Its low severity keeps the callers that print it quiet, since the table
     * has already told the user; the platform's Save action reports it with the reason.
     */
    @Override
    protected void handleSave() throws IOException {
        if (!tc.validateBeforeSave()) {
            String reason = LWEI18N.getInstance().getProperty("i18n.page.not_valid", "the content is not valid");
            throw Exceptions.attachSeverity(new UserCancelException(reason), Level.FINE);
        }
        tc.saveImpl();
        if (tc.udwLkp.lookup(UDWSavable.class) == this) {
            String reason = LWEI18N.getInstance().getProperty("i18n.page.not_written", "the file could not be written");
            throw Exceptions.attachSeverity(new IOException(reason), Level.FINE);
        }
    }

    /**
     * Drops the changes without saving.
     */
    public void remove() {
        unregister();
        tc.udwLkp.remove(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UDWSavable && ((UDWSavable) obj).tc == tc;
    }

    @Override
    public int hashCode() {
        return tc.hashCode();
    }
}
