package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import com.zerog.ia.installer.Installer;

/**
 * The designer's handle on one open project: it loads projects and saves them (save, save as, save
 * a copy), and tells its save observers once a save has finished (successful or not), so the
 * designer window can carry on with what it was about to do (quit, open another project...).
 */
public class ProjectConfiguration extends Observable {
    private static final Map configurations = new IdentityHashMap();

    private final Installer installer;
    private boolean copyPending;

    private ProjectConfiguration(Installer installer) {
        this.installer = installer;
    }

    /** The configuration of the project, made on first use. */
    public static synchronized ProjectConfiguration getConfiguration(Installer installer) {
        ProjectConfiguration c = (ProjectConfiguration) configurations.get(installer);
        return c != null ? c : createConfiguration(installer);
    }

    /** A fresh configuration for the project (after it moved to another file), replacing the old one. */
    public static synchronized ProjectConfiguration createConfiguration(Installer installer) {
        ProjectConfiguration c = new ProjectConfiguration(installer);
        configurations.put(installer, c);
        return c;
    }

    /** Loads a project (.iap_xml, .iap or .iam.zip); null when it cannot be loaded. */
    public static Installer loadProject(Frame parent, File projectFile, boolean showMessages, boolean dontCheckLocale) {
        return BuildInstaller.openInstallerWithOptions(parent, projectFile, showMessages, dontCheckLocale);
    }

    /** Forgets every open project's configuration (the designer exits). */
    public static synchronized void shutdown() {
        configurations.clear();
    }

    public Installer getInstaller() {
        return installer;
    }

    public void addSaveObserver(Observer o) {
        addObserver(o);
    }

    public void removeSaveObserver(Observer o) {
        deleteObserver(o);
    }

    /** Saves the project to its project file. */
    public void save(Frame parent, boolean showErrors) {
        write(parent, installer.getProjectFile(), showErrors, false);
    }

    /** The next saveAs writes a copy: the project stays at its own file. */
    public void prepareCopy() {
        copyPending = true;
    }

    /** Saves the project to another file; after prepareCopy, a copy, with the project staying where it was. */
    public void saveAs(Frame parent, File file, boolean showErrors) {
        boolean copy = copyPending;
        copyPending = false;
        write(parent, file, showErrors, copy);
    }

    private void write(Frame parent, File file, boolean showErrors, boolean copy) {
        File projectFile = installer.getProjectFile();
        Object arg = file;
        try {
            if (!copy) {
                installer.getBuildSettings().setProjectSaveDate(new Date());
            }
            ProjectWriter.save(file, installer, true);
            if (copy) {
                installer.setProjectFile(projectFile);
            } else {
                installer.setSaveDirty(false);
            }
        } catch (IOException e) {
            if (copy) {
                installer.setProjectFile(projectFile);
            }
            arg = e;
            FlexeraLog.logErrorWithTrace("Cannot save the project to " + file, e);
            if (showErrors) {
                JOptionPane.showMessageDialog(parent, "Cannot save the project to " + file + ":\n" + e.getMessage(),
                        "Save", JOptionPane.ERROR_MESSAGE);
            }
        }
        setChanged();
        notifyObservers(arg);
    }
}
