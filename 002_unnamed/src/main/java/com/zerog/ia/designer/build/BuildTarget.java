package com.zerog.ia.designer.build;

import java.util.Vector;

/**
 * One platform a build configuration makes installers for, without a bundled VM, with one, or
 * both, and the settings the platform's builder reads.
 */
public class BuildTarget {

    /**
     * A platform the builder knows. The instances below are the only ones, so they are compared
     * with ==.
     */
    public static class BuildPlatform {
        private final int id;
        private final int platformId;
        private final String name;
        private final String resourceDirectory;
        private final String outputDirectory;
        private final String vmPlatformName;
        private final int vmId;
        private final String defaultVMList;
        private final Vector defaultVMs = new Vector();

        BuildPlatform(int id, int platformId, String name, String resourceDirectory, String outputDirectory,
                String vmPlatformName, int vmId, String defaultVMList) {
            this.id = id;
            this.platformId = platformId;
            this.name = name;
            this.resourceDirectory = resourceDirectory;
            this.outputDirectory = outputDirectory;
            this.vmPlatformName = vmPlatformName;
            this.vmId = vmId;
            this.defaultVMList = defaultVMList;
        }

        public int getId() {
            return id;
        }

        /** The platform number written into the installer's build info. */
        public int getPlatformId() {
            return platformId;
        }

        /** The folder under the designer's resources that holds this platform's launchers and VMs. */
        public String getRelativeResourceDirectory() {
            return resourceDirectory;
        }

        /** The folder under Web_Installers or CDROM_Installers the installers go in. */
        public String getDefaultOutputDirectory() {
            return outputDirectory;
        }

        /** The platform name of the VM packs that fit; null where no VM can be bundled. */
        public String getVmPlatformName() {
            return vmPlatformName;
        }

        public int getVmId() {
            return vmId;
        }

        /** The VM packs (VMPackInfo) registered for this platform, where a bundled VM is looked up. */
        public Vector getDefaultVMList() {
            return defaultVMs;
        }

        /** The VM packs a target of this platform may bundle; null where none can be bundled. */
        public String getVmList() {
            return vmPlatformName == null ? null : defaultVMList;
        }

        public String getBuildLogWebNoVmName() {
            return name + " Web Installer (without VM)";
        }

        public String getBuildLogWebVmName() {
            return name + " Web Installer (with VM)";
        }

        public String getBuildLogCdNoVmName() {
            return name + " CD-ROM Installer (without VM)";
        }

        public String getBuildLogCdVmName() {
            return name + " CD-ROM Installer (with VM)";
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // VM ids as ChooseBundledVMs numbers the platforms of VM packs.
    public static final BuildPlatform WINDOWS_BUILD_PLATFORM =
        new BuildPlatform(0, 0, "Windows", "win32", "Windows", "Win32", 0, "");
    public static final BuildPlatform WINDOWS_PURE_64BIT_BUILD_PLATFORM =
        new BuildPlatform(1, 9, "Windows 64-bit", "win64", "Windows64", "Win64", 9, "");
    public static final BuildPlatform MAC_BUILD_PLATFORM =
        new BuildPlatform(2, 8, "Mac OS X", "macosx", "MacOSX", "MacOSX", 8, "");
    public static final BuildPlatform SOLARIS_BUILD_PLATFORM =
        new BuildPlatform(3, 2, "Solaris", "solaris", "Solaris", "Solaris", 2, "");
    public static final BuildPlatform LINUX_BUILD_PLATFORM =
        new BuildPlatform(4, 3, "Linux", "linux", "Linux", "Linux", 3, "");
    public static final BuildPlatform HPUX_BUILD_PLATFORM =
        new BuildPlatform(5, 5, "HP-UX", "hpux", "HPUX", "HPUX", 5, "");
    public static final BuildPlatform AIX_BUILD_PLATFORM =
        new BuildPlatform(6, 6, "AIX", "aix", "AIX", "AIX", 6, "");
    public static final BuildPlatform UNIX_ALL_BUILD_PLATFORM =
        new BuildPlatform(7, 1, "Unix", "unix", "Unix", "Unix", 1, "");
    public static final BuildPlatform GENERIC_UNIX_BUILD_PLATFORM =
        new BuildPlatform(8, 7, "Generic Unix", "genericunix", "GenericUnix", null, -1, "");
    public static final BuildPlatform PURE_JAVA_BUILD_PLATFORM =
        new BuildPlatform(9, 15, "Java", "java", "Java", null, -1, "");
    /** Every platform, in the order of their ids. */
    public static final BuildPlatform[] PLATFORMS = {WINDOWS_BUILD_PLATFORM, WINDOWS_PURE_64BIT_BUILD_PLATFORM,
        MAC_BUILD_PLATFORM, SOLARIS_BUILD_PLATFORM, LINUX_BUILD_PLATFORM, HPUX_BUILD_PLATFORM, AIX_BUILD_PLATFORM,
        UNIX_ALL_BUILD_PLATFORM, GENERIC_UNIX_BUILD_PLATFORM, PURE_JAVA_BUILD_PLATFORM};

    private final BuildPlatform platformType;
    private boolean buildNoVM = false;
    private boolean buildWithVM = false;
    private String bundledVM = "";
    private String outputDir;
    private String configurationName;
    private short win32InstallerLauncherType = 0;
    private short withoutVmSearchOption = 0;
    private short withVMSearchOption = 0;
    private String withoutVmDirectDownloadUrl;
    private String withoutVmSearchForVmIfNotFoundDownloadUrl;
    private boolean md5CheckApplicable_search_notFound_download = false;
    private String md5CheckHash_search_notFound_download;
    private boolean md5CheckApplicable_dontSearch_download = false;
    private String md5CheckHash_dontSearch_download;
    private final Vector jvmResolutionFileSpecs = new Vector();

    public BuildTarget(BuildPlatform platformType) {
        this.platformType = platformType;
        this.outputDir = platformType.getDefaultOutputDirectory();
    }

    public BuildPlatform getPlatformType() {
        return platformType;
    }

    public boolean canBundleVM() {
        return platformType.getVmPlatformName() != null;
    }

    /** JVM spec files describe the VMs an installer may run on; they go with the VM platforms. */
    public boolean isVMSpecsApplicable() {
        return canBundleVM();
    }

    public boolean getBuildNoVM() {
        return buildNoVM;
    }

    public boolean isBuildNoVM() {
        return buildNoVM;
    }

    public void setBuildNoVM(boolean build) {
        buildNoVM = build;
    }

    public void setBuildNoVM(Boolean build) {
        buildNoVM = build.booleanValue();
    }

    public boolean getBuildWithVM() {
        return buildWithVM;
    }

    public boolean isBuildWithVM() {
        return buildWithVM;
    }

    public void setBuildWithVM(boolean build) {
        buildWithVM = build && canBundleVM();
    }

    public String getBundledVM() {
        return bundledVM;
    }

    public void setBundledVM(String vm) {
        bundledVM = vm;
    }

    /** The VM pack's name, without the folders it was chosen from. */
    public String getVmName() {
        String vm = bundledVM == null ? "" : bundledVM.replace('\\', '/');
        return vm.substring(vm.lastIndexOf('/') + 1);
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String dir) {
        outputDir = dir;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public void setConfigurationName(String name) {
        configurationName = name;
    }

    public String getWebInstallerExtension() {
        return installerExtension();
    }

    public String getCdInstallerExtension() {
        return installerExtension();
    }

    private String installerExtension() {
        if (platformType == WINDOWS_BUILD_PLATFORM || platformType == WINDOWS_PURE_64BIT_BUILD_PLATFORM) {
            return "exe";
        }
        if (platformType == MAC_BUILD_PLATFORM) {
            return "zip";
        }
        if (platformType == PURE_JAVA_BUILD_PLATFORM) {
            return "jar";
        }
        return "bin";
    }

    public short getWin32InstallerLauncherType() {
        return win32InstallerLauncherType;
    }

    public void setWin32InstallerLauncherType(short type) {
        win32InstallerLauncherType = type;
    }

    public short getWithoutVmSearchOption() {
        return withoutVmSearchOption;
    }

    public void setWithoutVmSearchOption(short option) {
        withoutVmSearchOption = option;
    }

    public short getWithVMSearchOption() {
        return withVMSearchOption;
    }

    public String getWithoutVmDirectDownloadUrl() {
        return withoutVmDirectDownloadUrl;
    }

    public String getWithoutVmSearchForVmIfNotFoundDownloadUrl() {
        return withoutVmSearchForVmIfNotFoundDownloadUrl;
    }

    public boolean getMd5CheckApplicable_search_notFound_download() {
        return md5CheckApplicable_search_notFound_download;
    }

    public String getMd5CheckHash_search_notFound_download() {
        return md5CheckHash_search_notFound_download;
    }

    public boolean getMd5CheckApplicable_dontSearch_download() {
        return md5CheckApplicable_dontSearch_download;
    }

    public String getMd5CheckHash_dontSearch_download() {
        return md5CheckHash_dontSearch_download;
    }

    public void setJvmResolutionFileSpecs(Vector specs) {
        if (specs != jvmResolutionFileSpecs) {
            jvmResolutionFileSpecs.removeAllElements();
            if (specs != null) {
                jvmResolutionFileSpecs.addAll(specs);
            }
        }
    }

    public void setWithVMSearchOption(short option) {
        withVMSearchOption = option;
    }

    public void setWithoutVmSearchForVmIfNotFoundDownloadUrl(String url) {
        withoutVmSearchForVmIfNotFoundDownloadUrl = url;
    }

    public void setWithoutVmDirectDownloadUrl(String url) {
        withoutVmDirectDownloadUrl = url;
    }

    public void setMd5CheckApplicable_search_notFound_download(boolean applicable) {
        md5CheckApplicable_search_notFound_download = applicable;
    }

    public void setMd5CheckHash_search_notFound_download(String hash) {
        md5CheckHash_search_notFound_download = hash;
    }

    public void setMd5CheckApplicable_dontSearch_download(boolean applicable) {
        md5CheckApplicable_dontSearch_download = applicable;
    }

    public void setMd5CheckHash_dontSearch_download(String hash) {
        md5CheckHash_dontSearch_download = hash;
    }

    public Vector getJvmResolutionFileSpecs() {
        return jvmResolutionFileSpecs;
    }
}
