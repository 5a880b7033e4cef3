package com.zerog.ia.designer.build;

import com.zerog.resources.Medias;

/**
 * Which kinds of installer a build configuration makes: web installers, CD-ROM installers (split
 * over media when they are large) and merge modules, and where classes are cut down per platform.
 */
public class BuildDistribution {

    private boolean wantWebInstaller = true;
    private boolean wantCdRomInstaller = false;
    private boolean wantMergeModule = false;
    private boolean wantOptimizationByPlatformWeb = false;
    private boolean wantOptimizationByPlatformMerge = false;
    private final Medias suggestedMedias = new Medias();

    public boolean isWantWebInstaller() {
        return wantWebInstaller;
    }

    public void setWantWebInstaller(boolean want) {
        wantWebInstaller = want;
    }

    public boolean isWantCdRomInstaller() {
        return wantCdRomInstaller;
    }

    public void setWantCdRomInstaller(boolean want) {
        wantCdRomInstaller = want;
    }

    public boolean isWantMergeModule() {
        return wantMergeModule;
    }

    public void setWantMergeModule(boolean want) {
        wantMergeModule = want;
    }

    public boolean isWantOptimizationByPlatformWeb() {
        return wantOptimizationByPlatformWeb;
    }

    public void setWantOptimizationByPlatformWeb(boolean want) {
        wantOptimizationByPlatformWeb = want;
    }

    public boolean isWantOptimizationByPlatformMerge() {
        return wantOptimizationByPlatformMerge;
    }

    public void setWantOptimizationByPlatformMerge(boolean want) {
        wantOptimizationByPlatformMerge = want;
    }

    /** The media a CD-ROM installer is spread over; none given means CD-sized disks. */
    public Medias getSuggestedMedias() {
        return suggestedMedias;
    }
}
