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
    private boolean wantOptimizationByPlatformCdRom = false;
    private boolean mergeModuleReadOnly = false;
    private boolean includeJreAsDirWeb = false;
    /** en, de, fr or ja: which web/install.*.htm page the web installer gets. */
    private String webPageLanguage = "en";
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

    public boolean isWantOptimizationByPlatformCdRom() {
        return wantOptimizationByPlatformCdRom;
    }

    public void setWantOptimizationByPlatformCdRom(boolean want) {
        wantOptimizationByPlatformCdRom = want;
    }

    public boolean isMergeModuleReadOnly() {
        return mergeModuleReadOnly;
    }

    public void setMergeModuleReadOnly(boolean readOnly) {
        mergeModuleReadOnly = readOnly;
    }

    /** On Mac OS X, whether the web installer holds the bundled JRE unpacked instead of as jre.zip. */
    public boolean isIncludeJreAsDirWeb() {
        return includeJreAsDirWeb;
    }

    public void setIncludeJreAsDirWeb(boolean asDir) {
        includeJreAsDirWeb = asDir;
    }

    public String getWebPageLanguage() {
        return webPageLanguage;
    }

    public void setWebPageLanguage(String language) {
        webPageLanguage = language;
    }
}
