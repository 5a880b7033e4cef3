package com.zerog.ia.installer.util;

/** A -Dname=value command-line argument, split into its property name and value. */
public class DVariable {
    private final String property;
    private final String value;

    public DVariable(String argument) {
        String arg = argument.trim();
        if (!arg.startsWith("-D")) {
            throw new IllegalArgumentException("not a -D argument: " + argument);
        }
        int eq = arg.indexOf('=');
        if (eq <= 2) {
            throw new IllegalArgumentException("no property name or '=' in: " + argument);
        }
        property = arg.substring(2, eq);
        value = arg.substring(eq + 1);
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
