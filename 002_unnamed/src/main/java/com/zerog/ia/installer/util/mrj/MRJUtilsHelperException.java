package com.zerog.ia.installer.util.mrj;

/** A Mac OS folder lookup that cannot be answered. */
public class MRJUtilsHelperException extends Exception {
    public MRJUtilsHelperException(String message) {
        super(message);
    }
}
