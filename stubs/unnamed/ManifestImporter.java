/*
 * Stand-in for the designer's manifest import (File > New with a *.imf_xml manifest): the real
 * importer (ProjectManifestImporter) reads the manifest's components through the DIM API of
 * another installer product, which no registry serves, so this one tells the user that the
 * manifest cannot be imported and changes nothing.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JOptionPane;

import com.zerog.ia.installer.Installer;

public class ManifestImporter implements Runnable {
    private final Frame parent;
    private String manifest;

    public ManifestImporter(Frame parent, Installer installer) {
        this.parent = parent;
    }

    public void openManifest(String manifest) {
        this.manifest = manifest;
    }

    public void run() {
        JOptionPane.showMessageDialog(parent, "The manifest " + manifest
                + " cannot be imported: this build has no reader for its components (DIM files).",
                "Import manifest", JOptionPane.ERROR_MESSAGE);
    }
}
