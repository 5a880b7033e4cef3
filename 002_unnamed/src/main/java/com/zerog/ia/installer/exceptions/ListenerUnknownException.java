package com.zerog.ia.installer.exceptions;

/**
 * A listener was given to a piece that does not know its kind, or was removed without having
 * been added.
 */
public class ListenerUnknownException extends Exception {
    public ListenerUnknownException(String message) {
        super(message);
    }
}
