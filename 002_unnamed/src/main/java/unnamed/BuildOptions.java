package unnamed;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import com.zerog.ia.designer.build.BuildTarget.BuildPlatform;

/**
 * The installers one build has made, per platform: the web and CD-ROM installer files, the
 * folders they were reported in and the VM each was built with. The platform builders record
 * them as each installer is finished; the status dialog stays open when there are any to show.
 */
public class BuildOptions {

    private final Hashtable webInstallers = new Hashtable();
    private final Hashtable cdInstallers = new Hashtable();
    private final Vector outputs = new Vector();

    public void setWebInstallerFile(BuildPlatform platform, boolean withVm, File file) {
        webInstallers.put(platform, new Object[] {Boolean.valueOf(withVm), file});
    }

    public void setCdInstallerFile(BuildPlatform platform, File file) {
        cdInstallers.put(platform, file);
    }

    public void setWebInstallerPath(BuildPlatform platform, String outputDir, File file) {
        outputs.addElement(new Object[] {platform, "web", outputDir, null, file});
    }

    public void setCdInstallerPath(BuildPlatform platform, String outputDir, File file) {
        outputs.addElement(new Object[] {platform, "cd", outputDir, null, file});
    }

    public void addWebVmInstaller(BuildPlatform platform, String outputName, String vmName, File file) {
        outputs.addElement(new Object[] {platform, "web", outputName, vmName, file});
    }

    public void addCdVmInstaller(BuildPlatform platform, String outputDir, String vmName, File file) {
        outputs.addElement(new Object[] {platform, "cd", outputDir, vmName, file});
    }

    /** Where a web installer of a configuration went (the configuration named with the output folder). */
    public void addWebLocation(BuildPlatform platform, String outputDir, String configurationName, File file) {
        outputs.addElement(new Object[] {platform, "web", outputDir, null, file});
    }

    public void addCdLocation(BuildPlatform platform, String outputDir, String configurationName, File file) {
        outputs.addElement(new Object[] {platform, "cd", outputDir, null, file});
    }

    /** The status dialog stays open after the build when it has installers to point to. */
    public boolean shouldKeepStatusDialogOpen() {
        return !outputs.isEmpty() || !webInstallers.isEmpty() || !cdInstallers.isEmpty();
    }
}
