package com.zenridor.common.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands the program's events to the listeners registered for them, such as the save buttons that
 * follow the save status of the editors.
 */
public class LWEEventDispatcher {

    private static final LWEEventDispatcher INSTANCE = new LWEEventDispatcher();

    private final List<Consumer<LWESaveStatusEventType>> saveStatusListeners = new CopyOnWriteArrayList<>();

    private LWEEventDispatcher() {
    }

    public static LWEEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addSaveStatusListener(Consumer<LWESaveStatusEventType> listener) {
        saveStatusListeners.add(listener);
    }

    public void fireSaveStatusEvent(LWESaveStatusEventType type) {
        for (Consumer<LWESaveStatusEventType> listener : saveStatusListeners) {
            listener.accept(type);
        }
    }

}
