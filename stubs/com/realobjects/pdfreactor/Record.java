/*
 * Stand-in for a log record of the PDFreactor library (a commercial renderer no registry serves).
 */
package com.realobjects.pdfreactor;

public class Record {

    private final String message;

    Record(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
