package com.zerog.ia.installer;

/**
 * A project merged into this one (a merge module or another project): where it came from and
 * what it is. The pieces it brought are labelled with it (InstallPiece.getProject), so that it
 * can be removed again; the installer keeps it among its suite objects.
 */
public class Project extends InstallPiece {
    private String name;
    private String projectLocation;
    private String date;
    private String version;
    private String inputLanguage;
    private String vendor;
    private boolean requiresServiceSupport;

    public static String[] getSerializableProperties() {
        return new String[] {"name", "projectLocation", "date", "version", "inputLanguage", "vendor", "requiresServiceSupport"};
    }

    @Override
    public String getVisualNameSelf() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The path of the merged project file. */
    public String getProjectLocation() {
        return projectLocation;
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    /** The build date of the merged project. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }

    public void setInputLanguage(String inputLanguage) {
        this.inputLanguage = inputLanguage;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /** Whether the merged project installs services, so that the service support goes in. */
    public boolean getRequiresServiceSupport() {
        return requiresServiceSupport;
    }

    public void setRequiresServiceSupport(boolean requiresServiceSupport) {
        this.requiresServiceSupport = requiresServiceSupport;
    }
}
