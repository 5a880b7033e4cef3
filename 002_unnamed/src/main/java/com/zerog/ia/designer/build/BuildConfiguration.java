package com.zerog.ia.designer.build;

import java.util.Iterator;
import java.util.Vector;

/**
 * A named set of build choices of a project: the platforms it builds for (its build targets), the
 * kinds of installer it makes (its distribution) and where the output goes.
 */
public class BuildConfiguration {

    private String name = "Default Configuration";
    private boolean addToProjectBuild = true;
    private BuildDistribution buildDistribution = new BuildDistribution();
    private final Vector buildTargets = new Vector();
    private String buildOutputLocation = "";
    private String defaultWindowsUIMode = "GUI";
    private String defaultWindows64UIMode = "GUI";
    private String defaultUnixUIMode = "GUI";
    private boolean configurationMigratedFromEarlierRelease = false;
    private final Vector tagsInConfiguration = new Vector();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name as it is given on the command line: spaces become underscores. */
    public String getFormattedName() {
        return name.trim().replace(' ', '_');
    }

    public boolean isAddToProjectBuild() {
        return addToProjectBuild;
    }

    public void setAddToProjectBuild(boolean add) {
        addToProjectBuild = add;
    }

    public BuildDistribution getBuildDistribution() {
        return buildDistribution;
    }

    public void setBuildDistribution(BuildDistribution distribution) {
        buildDistribution = distribution;
    }

    public Vector getBuildTargets() {
        return buildTargets;
    }

    public void addBuildTarget(BuildTarget target) {
        target.setConfigurationName(name);
        buildTargets.add(target);
    }

    public void clearBuildTargets() {
        buildTargets.clear();
    }

    /** The configuration's target for a platform, added the first time it is asked for. */
    public BuildTarget getBuildTarget(BuildTarget.BuildPlatform platform) {
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            BuildTarget target = (BuildTarget) it.next();
            if (target.getPlatformType() == platform) {
                return target;
            }
        }
        BuildTarget target = new BuildTarget(platform);
        addBuildTarget(target);
        return target;
    }

    public void setBuildTargets(Vector targets) {
        buildTargets.clear();
        buildTargets.addAll(targets);
    }

    /** The configuration's targets for a platform, none when it has no target for it. */
    public BuildTarget[] getBuildTargets(BuildTarget.BuildPlatform platform) {
        Vector found = new Vector();
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            BuildTarget target = (BuildTarget) it.next();
            if (target.getPlatformType() == platform) {
                found.add(target);
            }
        }
        return (BuildTarget[]) found.toArray(new BuildTarget[found.size()]);
    }

    /** The targets for a platform that build an installer, without a VM or with one. */
    public BuildTarget[] getEnabledBuildTargets(BuildTarget.BuildPlatform platform) {
        Vector found = new Vector();
        BuildTarget[] targets = getBuildTargets(platform);
        for (int i = 0; i < targets.length; i++) {
            if (targets[i].getBuildNoVM() || targets[i].getBuildWithVM()) {
                found.add(targets[i]);
            }
        }
        return (BuildTarget[]) found.toArray(new BuildTarget[found.size()]);
    }

    public void setBundledVM(BuildTarget.BuildPlatform platform, String vm) {
        getBuildTarget(platform).setBundledVM(vm);
    }

    /** Every Windows target gets the console launcher (91) or the GUI launcher (90). */
    public void propogateWinLauncherSettingsToAllBuildTargets(boolean useConsoleLauncher) {
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            BuildTarget target = (BuildTarget) it.next();
            if (target.getPlatformType() == BuildTarget.WINDOWS_BUILD_PLATFORM
                || target.getPlatformType() == BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM) {
                target.setWin32InstallerLauncherType((short) (useConsoleLauncher ? 91 : 90));
            }
        }
    }

    public void setBuildNoVM(BuildTarget.BuildPlatform platform, boolean build) {
        getBuildTarget(platform).setBuildNoVM(build);
    }

    public void setBuildWithVM(BuildTarget.BuildPlatform platform, boolean build) {
        getBuildTarget(platform).setBuildWithVM(build);
    }

    /** Each target builds up to two installers: one without a VM and one with. */
    public int getNumberOfBuildTargetsToBeBuild() {
        int count = 0;
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            BuildTarget target = (BuildTarget) it.next();
            if (target.getBuildNoVM()) {
                count++;
            }
            if (target.getBuildWithVM()) {
                count++;
            }
        }
        return count;
    }

    public int getNumberOfInstallers() {
        return getNumberOfBuildTargetsToBeBuild();
    }

    public boolean hasUnixBuildTargets() {
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            BuildTarget target = (BuildTarget) it.next();
            BuildTarget.BuildPlatform p = target.getPlatformType();
            boolean unix = p == BuildTarget.LINUX_BUILD_PLATFORM || p == BuildTarget.SOLARIS_BUILD_PLATFORM
                || p == BuildTarget.HPUX_BUILD_PLATFORM || p == BuildTarget.AIX_BUILD_PLATFORM
                || p == BuildTarget.UNIX_ALL_BUILD_PLATFORM || p == BuildTarget.GENERIC_UNIX_BUILD_PLATFORM;
            if (unix && (target.getBuildNoVM() || target.getBuildWithVM())) {
                return true;
            }
        }
        return false;
    }

    public String getBuildOutputLocation() {
        return buildOutputLocation;
    }

    public void setBuildOutputLocation(String location) {
        buildOutputLocation = location;
    }

    public String getDefaultWindowsUIMode() {
        return defaultWindowsUIMode;
    }

    public void setDefaultWindowsUIMode(String mode) {
        defaultWindowsUIMode = mode;
    }

    public void setDefaultWindows64UIMode(String mode) {
        defaultWindows64UIMode = mode;
    }

    public String getDefaultUnixUIMode() {
        return defaultUnixUIMode;
    }

    public void setDefaultUnixUIMode(String mode) {
        defaultUnixUIMode = mode;
    }

    public boolean isConfigurationMigratedFromEarlierRelease() {
        return configurationMigratedFromEarlierRelease;
    }

    public void setConfigurationMigratedFromEarlierRelease(boolean migrated) {
        configurationMigratedFromEarlierRelease = migrated;
    }

    /** The tags whose install pieces this configuration keeps. */
    public Vector getTagsInConfiguration() {
        return tagsInConfiguration;
    }
}
