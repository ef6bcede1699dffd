package com.zenridor.common.action;

/**
 * What happened to the save status of an editor: UPDATE, its unsaved changes came or went.
 */
public enum LWESaveStatusEventType {
    UPDATE
}
