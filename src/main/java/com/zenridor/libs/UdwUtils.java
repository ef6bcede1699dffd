package com.zenridor.libs;

import org.openide.windows.TopComponent;

public class UdwUtils {

    /**
     * The window the user works in now, or null when none is active.
     */
    public static TopComponent getCurrentEditor() {
        return TopComponent.getRegistry().getActivated();
    }
}
