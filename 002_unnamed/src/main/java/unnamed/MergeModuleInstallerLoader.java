package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.io.File;

/**
 * loads merge modules and tracks whether a load is in progress, so that the
 * merge resources access path is only registered while a merge module is
 * being loaded.
 * 
 */
public class MergeModuleInstallerLoader
{
    /**
     * Number of loads in progress. It is not synchronized, so it only stays correct for loads on
     * one thread.
     */
    private static int mergeUsers = 0;

    /**
     * removes the merge resources access path.
     * 
     * WARNING: Do not call this method unless a merge module is being loaded
     * through this class.
     */
    public static void releaseMergeResources()
    {
        // Throws IllegalStateException unless called during a load made through this class.
        MergeModuleInstallerLoader.checkMergeActive();

        // if we're the last one here, remove the access path
        if (MergeModuleInstallerLoader.mergeUsers == 1)
        {
            ZGPathManager.getInstance().removeAccessPath("$IA_MERGE_RESOURCES$");
        }
    }

    /**
     * loads an installer file with a default frame and the provided file.
     */
    public static Installer loadInstaller(File installerFile)
    {
        return MergeModuleInstallerLoader.loadInstallerWithFrame(installerFile, MergeModuleInstallerLoader.createDefaultFrame());
    }

    /**
     * loads an installer file with the provided frame and the provided file.
     */
    public static Installer loadInstallerWithFrame(File installerFile, Frame frontendInstaller)
    {
        return MergeModuleInstallerLoader.loadInstallerInternal(installerFile, frontendInstaller, false, false);
    }

    public static Installer loadInstallerForDesign(File installerFile, boolean partialLoad)
    {
        return MergeModuleInstallerLoader.loadInstallerInternal(installerFile, MergeModuleInstallerLoader.createDefaultFrame(), true, partialLoad);
    }

    public static Installer loadInstaller(String installerFilePath, Frame frontendInstaller, boolean forDesign)
    {
        return MergeModuleInstallerLoader.loadInstallerFromPath(installerFilePath, frontendInstaller, forDesign);
    }

    public static Installer loadInstallerFromPath(String installerFilePath, Frame frontendInstaller, boolean forDesign)
    {
        // forDesign is passed as partialLoad, and asMergeModule is always true here.
        return MergeModuleInstallerLoader.loadInstallerInternal(new File(installerFilePath), frontendInstaller, true, forDesign);
    }

    /**
     * The counter is raised around the load so that getMergeResourcesDir and releaseMergeResources
     * may run during it. The counter is lowered again even when the load throws an exception.
     */
    private static Installer loadInstallerInternal(File installerFile, Frame frontendInstaller, boolean asMergeModule, boolean partialLoad)
    {
        MergeModuleInstallerLoader.incrementMergeUsers();
        try
        {
            return DesignerFileUtil.loadInstaller(frontendInstaller, installerFile, frontendInstaller != null, asMergeModule, partialLoad);
        }
        finally
        {
            MergeModuleInstallerLoader.decrementMergeUsers();
        }
    }

    private static Frame createDefaultFrame()
    {
        // In designer console mode no frame is made, so the loader is told there is no frame.
        return ZGUtil.isDesignerConsoleMode() ? null : new Frame();
    }

    /**
     * returns the directory containing the merge resources. this resource
     * directory is only valid for the duration of the loadInstaller call.
     * 
     * NOTE: this method must be accessed only within a call to one of the
     * loadInstaller methods on this class.
     * 
     * @return the merge resource directory.
     */
    public static String getMergeResourcesDir()
    {
        MergeModuleInstallerLoader.checkMergeActive();

        // The same folder is used for every load, under the designer work folder.
        File mr = new BuildFile(DesignerFileUtil.getWorkDir(), "mergeResources");

        // if we're the first one here, add the access path
        if (MergeModuleInstallerLoader.mergeUsers == 1)
        {
            ZGPathManager.getInstance().addAccessPath("$IA_MERGE_RESOURCES$", mr.getAbsolutePath());
            mr.mkdirs();
        }

        return mr.getAbsolutePath();
    }

    private static void incrementMergeUsers()
    {
        MergeModuleInstallerLoader.mergeUsers++;
    }

    private static void decrementMergeUsers()
    {
        MergeModuleInstallerLoader.mergeUsers--;
    }

    private static void checkMergeActive()
    {
        if (MergeModuleInstallerLoader.mergeUsers == 0) { throw new IllegalStateException("Merge modules should ONLY be loaded through the MergeModuleInstallerLoader class."); }
    }

}
