/*
 * Stand-in for the licence client library of another product (no registry serves it): a feature as
 * the server granted it. The stand-in server grants none, so a feature carries no vendor string and
 * no expiry.
 */
package com.macrovision.flexlm;

public class Feature {
    final String name;
    final String version;

    Feature(FeatureSpecifier spec) {
        this.name = spec.name;
        this.version = spec.version;
    }

    public String getVendorString() {
        return null;
    }

    public String getExpirationDate() {
        return null;
    }

    public ExpirationDate getExpirationDateObject() {
        return null;
    }

    public static class ExpirationDate {
        public int daysUntilExpiration() {
            return 0;
        }
    }
}
