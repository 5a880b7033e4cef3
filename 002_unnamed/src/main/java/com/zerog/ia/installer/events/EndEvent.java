package com.zerog.ia.installer.events;

import java.util.EventObject;

/**
 * A piece (or the whole installer) has finished its install.
 */
public class EndEvent extends EventObject {
    public EndEvent(Object source) {
        super(source);
    }
}
