package com.zenridor.core.filetype.vm.model;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tag ids that the program's other parts use. A referenced tag must not be edited or deleted
 * in the variable table.
 */
public class VmReference {

    private static final VmReference INSTANCE = new VmReference();

    private final Set<String> referencedTagIds = ConcurrentHashMap.newKeySet();

    private VmReference() {
    }

    public static VmReference getInstance() {
        return INSTANCE;
    }

    public boolean isTagReferenced(String tagId) {
        return referencedTagIds.contains(tagId);
    }

    /**
     * Records that a part of the program starts or stops using the tag.
     */
    public void setTagReferenced(String tagId, boolean referenced) {
        if (referenced) {
            referencedTagIds.add(tagId);
        } else {
            referencedTagIds.remove(tagId);
        }
    }
}
