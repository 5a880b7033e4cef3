package com.zerog.ia.installer.dim;

import com.zerog.ia.installer.InstallPiece;

/**
 * A reference from a project to a DIM (a developer installation manifest) file that describes the
 * files and settings of a component; getSourcePath() is the manifest's path.
 */
public class DIMReference extends InstallPiece {

    private String sourcePath;

    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath"};
    }

    /** The path of the referenced manifest file. */
    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String getVisualNameSelf() {
        return "DIM Reference: " + (sourcePath == null ? "" : sourcePath);
    }
}
