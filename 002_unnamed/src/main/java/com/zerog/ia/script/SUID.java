package com.zerog.ia.script;

import java.util.UUID;

/** Unique identifiers for the objects project automation creates. */
public class SUID {

    /** A new identifier: 32 hexadecimal digits, unique for every call. */
    public static String createIdentifier() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
