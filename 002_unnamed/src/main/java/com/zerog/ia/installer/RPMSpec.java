package com.zerog.ia.installer;

/** The spec file of an RPM package; RPMRegisterer builds the package from it (also named by unnamed.ActionOptimizer). */
public class RPMSpec {

    /** The spec file rpmbuild makes the package from. */
    private String specFilePath;

    public String getSpecFilePath() {
        return specFilePath;
    }

    public void setSpecFilePath(String specFilePath) {
        this.specFilePath = specFilePath;
    }
}
