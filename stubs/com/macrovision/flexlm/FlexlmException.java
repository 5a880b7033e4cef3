/*
 * Stand-in for the licence client library of another product (no registry serves it): the error a
 * licence request ends with. The major code is the library's error number (negative).
 */
package com.macrovision.flexlm;

public class FlexlmException extends Exception {
    private final int major;

    public FlexlmException(int major, String message) {
        super(message);
        this.major = major;
    }

    public int getMajor() {
        return major;
    }
}
