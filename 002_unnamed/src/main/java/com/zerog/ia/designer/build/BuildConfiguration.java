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
    private final ProjectSettings relatedProjectSettings = new ProjectSettings();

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

    /** Gives every target of the platform the VM pack; returns how many targets took it. */
    public int setBundledVM(BuildTarget.BuildPlatform platform, String vm) {
        BuildTarget[] targets = getBuildTargets(platform);
        for (int i = 0; i < targets.length; i++) {
            targets[i].setBundledVM(vm);
        }
        return targets.length;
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

    /** Every target builds (or not) the installer with a VM. */
    public void setBuildWithVM(boolean build) {
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            ((BuildTarget) it.next()).setBuildWithVM(build);
        }
    }

    /** Every target builds (or not) the installer without a VM. */
    public void setBuildNoVM(boolean build) {
        for (Iterator it = buildTargets.iterator(); it.hasNext();) {
            ((BuildTarget) it.next()).setBuildNoVM(build);
        }
    }

    /** The project settings this configuration builds with (the locales of its installers). */
    public ProjectSettings getRelatedProjectSettings() {
        return relatedProjectSettings;
    }

    /** A configuration made from the build settings of a project saved before configurations existed. */
    public static BuildConfiguration createFromLegacyBuildSettings(BuildSettings settings) {
        BuildConfiguration config = new BuildConfiguration();
        config.setConfigurationMigratedFromEarlierRelease(true);
        migrateBuildConfigureSettings(settings, config);
        return config;
    }

    /** Copies the legacy build settings (installer kinds, optimization, UI modes) into the configuration. */
    public static void migrateBuildConfigureSettings(BuildSettings settings, BuildConfiguration config) {
        BuildDistribution distribution = config.getBuildDistribution();
        distribution.setWantWebInstaller(settings.getWantWeb());
        distribution.setWantCdRomInstaller(settings.getWantCdRom());
        distribution.setWantMergeModule(settings.getWantMerge());
        distribution.setWantOptimizationByPlatformWeb(settings.getWantOptimizationByPlatformWeb());
        distribution.setWantOptimizationByPlatformCdRom(settings.getWantOptimizationByPlatformCdRom());
        config.setDefaultUnixUIMode(settings.getDefaultUnixUIMode());
        config.setDefaultWindowsUIMode(settings.getDefaultWindowsUIMode());
        // The platforms the settings ask for (the WantX properties the command line's +x options
        // set): the installer with a VM and the one without.
        Object[][] platforms = {
            {BuildTarget.WINDOWS_BUILD_PLATFORM, "WantWindows", "WantWindowsNoVM"},
            {BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, "WantWindows64", "WantWindows64NoVM"},
            {BuildTarget.MAC_BUILD_PLATFORM, "WantMacOSXVM", "WantMacOSXNoVM"},
            {BuildTarget.SOLARIS_BUILD_PLATFORM, "WantSolaris", "WantSolarisNoVM"},
            {BuildTarget.LINUX_BUILD_PLATFORM, "WantLinux", "WantLinuxNoVM"},
            {BuildTarget.HPUX_BUILD_PLATFORM, "WantHpUx", "WantHpUxNoVM"},
            {BuildTarget.AIX_BUILD_PLATFORM, "WantAIX", "WantAIXNoVM"},
            {BuildTarget.UNIX_ALL_BUILD_PLATFORM, "WantNamedUnixVM", "WantNamedUnixNoVM"},
            {BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, null, "WantUnixNoVM"},
            {BuildTarget.PURE_JAVA_BUILD_PLATFORM, null, "WantPureJava"}};
        for (int i = 0; i < platforms.length; i++) {
            boolean withVM = platforms[i][1] != null && Boolean.parseBoolean(settings.getProperty((String) platforms[i][1]));
            boolean noVM = Boolean.parseBoolean(settings.getProperty((String) platforms[i][2]));
            if (withVM || noVM) {
                BuildTarget.BuildPlatform platform = (BuildTarget.BuildPlatform) platforms[i][0];
                config.setBuildWithVM(platform, withVM);
                config.setBuildNoVM(platform, noVM);
            }
        }
    }

    /** The locales a configuration's installers are built in. */
    public static class ProjectSettings {
        private Vector localesToBuild = new Vector();
        private String defaultLocale = "en";

        public Vector getLocalesToBuild() {
            return localesToBuild;
        }

        public void setLocalesToBuild(Vector locales) {
            localesToBuild = locales == null ? new Vector() : locales;
        }

        /** The project's default locale when it is built, else the first locale built. */
        public String getDefaultLocaleFromProject() {
            if (localesToBuild.isEmpty() || localesToBuild.contains(defaultLocale)) {
                return defaultLocale;
            }
            return (String) localesToBuild.firstElement();
        }

        public void setDefaultLocale(String locale) {
            defaultLocale = locale;
        }
    }

    /** The tags whose install pieces this configuration keeps. */
    public Vector getTagsInConfiguration() {
        return tagsInConfiguration;
    }

    public void associateTagToConfiguration(com.zerog.ia.installer.Tag tag) {
        if (!tagsInConfiguration.contains(tag)) {
            tagsInConfiguration.addElement(tag);
        }
    }

    /** The configuration a new project starts with: a build target for each platform. */
    public static BuildConfiguration generateDefaultBuildConfiguration() {
        BuildConfiguration configuration = new BuildConfiguration();
        prepareDefaultBuildTargetsInBuildConfiguration(configuration);
        return configuration;
    }

    /** Gives the configuration a build target, with its defaults, for each platform an installer is built for. */
    public static void prepareDefaultBuildTargetsInBuildConfiguration(BuildConfiguration configuration) {
        BuildTarget.BuildPlatform[] platforms = {BuildTarget.WINDOWS_BUILD_PLATFORM, BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM,
            BuildTarget.MAC_BUILD_PLATFORM, BuildTarget.LINUX_BUILD_PLATFORM, BuildTarget.SOLARIS_BUILD_PLATFORM,
            BuildTarget.HPUX_BUILD_PLATFORM, BuildTarget.AIX_BUILD_PLATFORM, BuildTarget.GENERIC_UNIX_BUILD_PLATFORM,
            BuildTarget.PURE_JAVA_BUILD_PLATFORM};
        for (int i = 0; i < platforms.length; i++) {
            configuration.addBuildTarget(new BuildTarget(platforms[i]));
        }
    }
}
