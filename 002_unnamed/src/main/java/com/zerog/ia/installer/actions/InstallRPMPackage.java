package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.RPMRegisterer;
import com.zerog.ia.installer.RPMSpec;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.nio.file.Files;

import unnamed.UninstallRecorder;

/**
 * Registers the installed product in the RPM database: writes the spec file of a package that holds
 * no files (its name, version and release; the product's name and version when unset), has
 * RPMRegisterer build and register it, and records the package so that the uninstaller's "RPM
 * Entries" step removes it from the database again. Where rpm or rpmbuild is missing,
 * RPMRegisterer's status tells so and nothing is recorded.
 */
public class InstallRPMPackage extends InstallNativePackageBase {
    private String packageName = "";
    private String packageVersion = "";
    private String packageRelease = "1";

    public static String[] getSerializableProperties() {
        return new String[] {"packageName", "packageVersion", "packageRelease"};
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getPackageRelease() {
        return packageRelease;
    }

    public void setPackageRelease(String packageRelease) {
        this.packageRelease = packageRelease;
    }

    @Override
    public String getVisualNameSelf() {
        return "Install RPM Package: " + packageName;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        VariableFacade variables = VariableFacade.getInstance();
        String name = variables.substitute(packageName.length() > 0 ? packageName : getInstaller().getProductName()).replaceAll("\\s+", "");
        String version = variables.substitute(packageVersion.length() > 0 ? packageVersion
            : getInstaller().getInstallerInfoData().getProductVersionMajor() + "." + getInstaller().getInstallerInfoData().getProductVersionMinor());
        File spec = Files.createTempFile("install", ".spec").toFile();
        spec.deleteOnExit();
        Files.writeString(spec.toPath(), "Name: " + name + "\nVersion: " + version + "\nRelease: " + variables.substitute(packageRelease)
            + "\nSummary: " + name + "\nLicense: Proprietary\nBuildArch: noarch\n\n%description\n" + name + "\n\n%files\n");
        RPMSpec rpmSpec = new RPMSpec();
        rpmSpec.setSpecFilePath(spec.getPath());
        IAStatus status = RPMRegisterer.register(rpmSpec);
        status.setActionDescription(getLogDescription());
        if (status.getSuccessLevel() == IAStatus.SUCCESS) {
            addLogEntry(new RPMEntry(this, name));
        }
        return status;
    }

    /** An RPM database entry the install made: removing it runs RPMRegisterer's uninstall of the package. */
    public static class RPMEntry extends UninstallRecorder.Record {
        private static final long serialVersionUID = 1L;

        RPMEntry(InstallRPMPackage action, String packageName) {
            super(action.getInstallComponent(), packageName, true, true, true);
        }

        @Override
        public boolean remove() {
            return new RPMRegisterer().uninstall(getPath()).length == 0;
        }
    }
}
