package com.zerog.resources;

import java.io.File;

import unnamed.BuildFile;

/**
 * What one installer archive is built for: a web (single media) or CD-ROM (media spanning)
 * installer, whether it is made for one platform's executable or for the common folders, the
 * executable's name and, for the platforms that bundle JVM specs, the platform id and the folder
 * the specs were copied to.
 */
public class BuildInfo {

    private final boolean webInstaller;
    private final boolean platformSpecific;
    private final String name;
    private final int platformId;
    private final BuildFile jvmSpecsDir;

    public BuildInfo(boolean webInstaller, boolean platformSpecific) {
        this(webInstaller, platformSpecific, null, -1, null);
    }

    public BuildInfo(boolean webInstaller, boolean platformSpecific, String name) {
        this(webInstaller, platformSpecific, name, -1, null);
    }

    public BuildInfo(boolean webInstaller, boolean platformSpecific, int platformId, File jvmSpecsDir) {
        this(webInstaller, platformSpecific, null, platformId, jvmSpecsDir);
    }

    public BuildInfo(boolean webInstaller, boolean platformSpecific, String name, int platformId, File jvmSpecsDir) {
        this.webInstaller = webInstaller;
        this.platformSpecific = platformSpecific;
        this.name = name;
        this.platformId = platformId;
        this.jvmSpecsDir = jvmSpecsDir == null || jvmSpecsDir instanceof BuildFile ? (BuildFile) jvmSpecsDir : new BuildFile(jvmSpecsDir);
    }

    public boolean getIsWebInstaller() {
        return webInstaller;
    }

    /** The platform whose JVM specs go into the installer; -1 when none was given. */
    public int getPlatformIdForJVMSpecCreation() {
        return platformId;
    }

    public BuildFile getDirWhereJVMSpecsHaveBeenCopied() {
        return jvmSpecsDir;
    }
}
