package com.zerog.ia.installer.actions;

/**
 * A panel where the user chooses a file or a folder; the build adds the images of its chooser
 * through ZipToUtility.abstractFileChooserZipTo.
 */
public abstract class AbstractFileChooser extends InstallPanelAction {
}
