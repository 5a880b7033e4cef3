/*
 * Derives a zip package name and paths from a stored project file path, and in preflight copies
 * that package from the classpath onto disk. The project path is set with OS-appropriate
 * separators, and the package name comes from the project file name with its last extension
 * swapped for ".zip". Relative paths are resolved through ZGPathManager substitution, while the
 * on-disk copy goes under an InstallerData folder found from the working directory. Preflight does
 * nothing on Windows or when no project path is set.
 */
package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FlexeraLog;
import unnamed.StreamUtil;

public class SolutionInstallPackage extends InstallPiece
{
	private String projectPath = "";

    /**
     * Only projectPath is listed, so the derived package names and paths are recomputed from it
     * rather than stored.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"projectPath"};
    }

	public String getVisualNameSelf()
	{
		return getDesignerText("VisualName")+": "+getProjectName();
	}


	public String getProjectPath()
	{
		return projectPath;
	}

    public String getProjectAbsolutePath() {
        return ZGPathManager.getInstance().getSubstitutedFilePath(projectPath);
    }

	public void setProjectPath(String projectPath)
	{
		this.projectPath = FileUtil.convertToOsAppropriateSeparators(projectPath);
	}

	public String getProjectName()
	{
		return (new File(projectPath)).getName();
	}

	/**
	 * Cuts at the last dot: "dir/app.sln" gives "app.zip", "app" gives "app.zip", and ".hidden"
	 * (dot at index 0) gives ".zip".
	 */
	public String getPackageName() {
        String projectName = getProjectName();
        int dotPos = projectName.lastIndexOf('.');
        return (dotPos >= 0 ? projectName.substring(0, dotPos) : projectName) + ".zip";
    }

    public String getPackagePath() {
        File projectFile = new File(projectPath);
        // When the project path has no parent folder, the package name alone is returned.
        String parent = projectFile.getParent();
        return parent == null ? getPackageName() : parent + File.separator + getPackageName();
    }

    public String getPackageAbsolutePath() {
		return ZGPathManager.getInstance().getSubstitutedFilePath(getPackagePath());
	}

    public boolean projectExists() {
        File projectFile = new File(getProjectAbsolutePath());
        return projectFile.exists();
    }

    public void preflight() {
        // Returns at once on Windows or when no project has been set, so the copy below runs only
        // elsewhere with a real path.
        if (ZGUtil.WIN32 || projectPath.equals("")) return;

        // The resource is looked up under InstallerData/ by the same derived name used for the
        // output file.
        InputStream in = getClass().getClassLoader().getResourceAsStream("InstallerData/"+getPackageName());
        if(in == null) {
            FlexeraLog.errorOut("Unable to find SI package: " + getPackageName());
            return;
        }

        try {
            StreamUtil.copy(in, new FileOutputStream(getPackageInstallPath()));
        } catch(IOException e) {
            FlexeraLog.errorOut("Unable to create SI package: "+getPackageInstallPath());
            if(FlexeraLog.isDebugLevelEnabled())
                e.printStackTrace();
        }
    }

    /**
     * On Windows the root is the parent of the working directory; the canonical form folds the
     * ".." away, and the absolute form is used if canonicalization fails.
     */
    public File getPackageInstallPath() {
        String installerRoot = System.getProperty("user.dir");
        if(ZGUtil.WIN32)
            installerRoot += File.separator + "..";
        File installerData = new File(installerRoot, "InstallerData");
        try {
            installerData = installerData.getCanonicalFile();
        }  catch(IOException ioe) {
            installerData = installerData.getAbsoluteFile();
        }
        return new File(installerData, getPackageName());
    }
}
