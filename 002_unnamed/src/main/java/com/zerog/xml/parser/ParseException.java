package com.zerog.xml.parser;

/** An XML document is not well formed; the message tells where. */
public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
