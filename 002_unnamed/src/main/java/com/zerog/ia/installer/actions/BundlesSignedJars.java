package com.zerog.ia.installer.actions;

/*
 * A piece whose code comes in a jar that may be signed: when it bundles that dependent jar, the
 * installer checks the jar's signature before the piece runs (AAMgr, ConsoleBasedAAMgr, ZGUtil).
 */
public interface BundlesSignedJars
{
    boolean shouldBundleDependentJar();

    /** The archive name of the dependent jar the piece bundles. */
    String getDependentSignedJarForBundling();
}
