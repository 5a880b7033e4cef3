/*
 * Stand-in for the conversion result of the PDFreactor library (a commercial renderer no registry serves).
 */
package com.realobjects.pdfreactor;

public class Result {

    private final byte[] document;
    private final Log log;

    Result(byte[] document, Log log) {
        this.document = document;
        this.log = log;
    }

    public byte[] getDocument() {
        return document;
    }

    public Log getLog() {
        return log;
    }
}
