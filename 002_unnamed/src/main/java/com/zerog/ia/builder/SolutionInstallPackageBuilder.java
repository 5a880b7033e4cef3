/*
 * Builds a solution install package during an installer build by running the external sabuild tool
 * with the piece's project path and output path. If the run succeeds, the produced package is
 * added as a common file; otherwise a fatal build error carrying the captured error output is
 * reported. The tool's directory comes from the global product registry, or from a
 * platform-specific default folder when no version is registered.
 */
package com.zerog.ia.builder;

import com.zerog.ia.installer.Builder;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.SolutionInstallPackage;
import com.zerog.registry.UUID;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;

import unnamed.BuildServices;
import unnamed.ProcessExecutor;
import unnamed.GlobalProductRegistry;
import unnamed.RegisteredProduct;
import unnamed.FlexeraLog;

public class SolutionInstallPackageBuilder implements Builder {

    @Override
    public void build(BuildServices b, InstallPiece piece) {
        SolutionInstallPackage sa = (SolutionInstallPackage)piece;
        // A null or empty project path means there is nothing to build, so the else branch only
        // logs and returns.
        if (sa.getProjectPath() != null && !sa.getProjectPath().equals("")) { //NOT LOCALIZABLE
            b.updateStatus(piece, "Building", sa.getPackageName()); //NOT LOCALIZABLE
            String cmd[] = new String[] { getSabuildPath(), "-p", sa.getProjectAbsolutePath(), "-o", sa.getPackageAbsolutePath() };
                        
            ProcessExecutor exec = new ProcessExecutor(cmd, true, true);
            exec.setCaptureOutput(true);
            exec.setCaptureErrors(true);
            boolean success = exec.execute();
            FlexeraLog.debugOut("SA Build - Exit Code: "+exec.getExitCode()); //NOT LOCALIZABLE
            // Both the executor's success flag and a zero exit code are required; if either fails,
            // the captured error output becomes the fatal error message.
            if (success && exec.getExitCode() == 0) {
                b.addCommonFile(
                                new File(sa.getPackageAbsolutePath()));
            } else {
                b.notifyFatalError(piece,
                                   "BuildError", //NOT LOCALIZABLE
                                   exec.getErrorOutput());
            }
        } else {
            FlexeraLog.debugOut("No SI package specified. Skipping SI package build..."); //NOT LOCALIZABLE
        }
    }

    private String getSabuildPath() {
        return getSolutionArchitectPath() + File.separator + "sabuild"; //NOT LOCALIZABLE
    }

    private String getSolutionArchitectPath() {
        String saPath = null;
        GlobalProductRegistry  gpr = GlobalProductRegistry.getInstance();
        gpr.load();
        // Only the first version the enumeration yields is used, in whatever order the registry
        // returns them.
        Enumeration versions = gpr.getRoot().getVersions(UUID.getInstance("f36a7cd1-1ed4-11b2-87d7-ac83500f4b64")); //NOT LOCALIZABLE
        if (versions != null && versions.hasMoreElements()) {
            RegisteredProduct v = (RegisteredProduct)versions.nextElement();
            saPath = v.getInstallationPath();
        } else {
            FlexeraLog.debugOut("Unable to find SolutionArchitect location in global product registry. Using default location..."); //NOT LOCALIZABLE
            // The fallback base is Program Files on Windows and the user's home directory
            // elsewhere; the resulting path is not checked for existence.
            if (ZGUtil.WIN32) {
                saPath = "C:\\Program Files"; //NOT LOCALIZABLE
            } else {
                saPath = System.getProperty("user.home"); //NOT LOCALIZABLE
            }
            saPath += File.separator + "Example Vendor SolutionArchitect"; //NOT LOCALIZABLE
        }

        return saPath;
    }
}
