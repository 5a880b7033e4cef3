/*
 * Stand-in for the licence client library of another product (no registry serves it): the name and
 * version of a licensed feature to request.
 */
package com.macrovision.flexlm;

public class FeatureSpecifier {
    final String name;
    final String version;

    public FeatureSpecifier(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public FeatureSpecifier(Feature feature) {
        this(feature.name, feature.version);
    }
}
