package com.zenridor.libs;

import org.netbeans.api.actions.Savable;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

/**
 * Base of the program's editor windows. udwLkp holds the window's savable while it has unsaved
 * changes, and UDWSavable saves through validateBeforeSave and saveImpl.
 */
public abstract class UdwpTopComponent extends TopComponent {

    private static final String MODIFIED_MARK = " *";

    protected final ContentLookup udwLkp = new ContentLookup(new InstanceContent());

    protected Savable saveImpl;

    /**
     * Writes the window's content and takes saveImpl out of udwLkp; a failed write leaves it there.
     */
    public abstract void saveImpl();

    /**
     * Tells the user what stops a save and returns false, or returns true.
     */
    protected abstract boolean validateBeforeSave();

    /**
     * The display name with the modified mark when modified is true, and without it when false.
     */
    protected String updateTitle(boolean modified) {
        String title = getDisplayName() != null ? getDisplayName() : getName();
        if (title.endsWith(MODIFIED_MARK)) {
            title = title.substring(0, title.length() - MODIFIED_MARK.length());
        }
        return modified ? title + MODIFIED_MARK : title;
    }

    protected static class ContentLookup extends AbstractLookup {

        private final InstanceContent content;

        private ContentLookup(InstanceContent content) {
            super(content);
            this.content = content;
        }

        public void add(Object instance) {
            content.add(instance);
        }

        public void remove(Object instance) {
            content.remove(instance);
        }
    }
}
