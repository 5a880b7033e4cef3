package com.zerog.ia.installer.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A component version of dotted numbers ("1.4.2"); versions compare part by part, missing parts
 * counting as 0 and parts that are not numbers as 0.
 */
public class ComponentVersion implements Serializable {

    private String version = "0";

    public ComponentVersion() {
    }

    public ComponentVersion(String version) {
        setVersion(version);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "0" : version.trim();
    }

    public boolean atLeast(ComponentVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean atMost(ComponentVersion other) {
        return compareTo(other) <= 0;
    }

    public int compareTo(ComponentVersion other) {
        long[] a = parts(version);
        long[] b = parts(other.version);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? a[i] : 0L;
            long y = i < b.length ? b[i] : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long[] parts(String version) {
        StringTokenizer tokens = new StringTokenizer(version, ".");
        long[] parts = new long[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            try {
                parts[i] = Long.parseLong(tokens.nextToken().trim());
            } catch (NumberFormatException e) {
                parts[i] = 0L;
            }
        }
        return parts;
    }

    @Override
    public String toString() {
        return version;
    }
}
