/*
 * Builds an RPM package from a spec file, installs it with rpm -Uv so it is recorded in the RPM
 * database, and at uninstall time removes that database entry again. register runs the build,
 * reads the written package path from the build's standard output, then always attempts the
 * database update, collecting failure messages in an IAStatus instead of throwing. Commands run
 * either through CertifiedBourneExecPU with stdout captured in memory or through
 * ZGUtil.execCommandLine. As an UninstallService it reports sequence number 6500 and removes only
 * the database entry, and a static block registers the class with ClassInfoManager.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.CertifiedBourneExecPU;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.FlexeraSortComparison;
import unnamed.TextPadding;

public class RPMRegisterer implements UninstallService
{
    /**
     * The build and the database update sit in separate try blocks, so a build or parse failure
     * still lets the update run, with rpmFilePath left empty if no path was found.
     */
    public static IAStatus register(final RPMSpec rpmSpec) {
        String rpmFilePath = "";
        final IAStatus iaStatus = new IAStatus(rpmSpec, IAStatus.INFO);
        try {
            final String buildRpm = buildRpm(rpmSpec);
            // Null or empty output is reported but processing continues; with null output the
            // tokenizer in the parse below throws, and the catch appends that message too.
            if (buildRpm == null || buildRpm.equals("")) {
                iaStatus.appendStatus("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly.", IAStatus.ERROR);
            }
            // A "Wrote: " line is preferred; the fallback accepts any line containing ".rpm".
            rpmFilePath = parseWrittenRpmPath(buildRpm);
            if (rpmFilePath == null || rpmFilePath.trim().equals("")) {
                rpmFilePath = parseRpmFilePath(buildRpm);
            }
        }
        catch (Exception exception) {
            System.err.println("RPM Error: " + exception);
            iaStatus.appendStatus(exception.toString(), IAStatus.ERROR);
        }
        try {
            updateRpmDatabase(rpmSpec, rpmFilePath);
        }
        catch (Exception exception) {
            System.err.println("RPM Error (updating rpm database): " + exception);
            iaStatus.appendStatus(exception.toString(), IAStatus.ERROR);
        }
        noOp();
        return iaStatus;
    }
    
    /**
     * Scans lines from last to first, and StringTokenizer drops empty lines; for example "Wrote:
     * /tmp/pkg.rpm" yields "/tmp/pkg.rpm", and "" is returned when no line matches.
     */
    private static String parseWrittenRpmPath(final String output) {
        final StringTokenizer stringTokenizer = new StringTokenizer(output, "\n");
        final Vector<String> vector = new Vector<String>();
        while (stringTokenizer.hasMoreTokens()) {
            vector.addElement(stringTokenizer.nextToken());
        }
        String substring = "";
        for (int i = vector.size() - 1; i >= 0; --i) {
            final String line = vector.elementAt(i);
            if (line != null) {
                if ("".equals(line.trim())) {
                    continue;
                }
                final int index = line.indexOf("Wrote: ");
                if (index != -1) {
                    return line.substring(index + "Wrote: ".length());
                }
                continue;
            }
        }
        return substring;
    }
    
    private static String parseRpmFilePath(final String output) {
        final StringTokenizer stringTokenizer = new StringTokenizer(output, "\n");
        final Vector<String> vector = new Vector<String>();
        while (stringTokenizer.hasMoreTokens()) {
            vector.addElement(stringTokenizer.nextToken());
        }
        String substring = "";
        for (int i = vector.size() - 1; i >= 0; --i) {
            final String line = vector.elementAt(i);
            if (line != null) {
                if ("".equals(line.trim())) {
                    continue;
                }
                if (line.indexOf(".rpm") == -1) {
                    continue;
                }
                // Keeps the text after the last ": "; a line without ": " is returned whole,
                // because lastIndexOf gives -1.
                final int colon = line.lastIndexOf(": ");
                substring = colon == -1 ? line : line.substring(colon + 2);
                break;
            }
        }
        return substring;
    }
    
    private static String buildRpm(final RPMSpec rpmSpec) throws Exception {
        String runCommand = null;
        String str = "rpmbuild";
        try {
            // Probes for rpmbuild; if the probe throws, the build falls back to the rpm command
            // with -ba.
            runCommand(new String[] { "rpmbuild", "--help" });
        }
        catch (Throwable t) {
            str = "rpm";
            System.err.println("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly. error: " + t);
        }
        try {
            System.err.println("MAKING VIRTUAL PACKAGE: " + str + " -ba" + rpmSpec.getSpecFilePath());
            // Stays null when the build command throws, which register then reports as a build
            // problem.
            runCommand = runCommand(new String[] { str, "-ba", rpmSpec.getSpecFilePath() });
        }
        catch (Throwable t2) {
            System.err.println("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly. error: " + t2);
        }
        return runCommand;
    }
    
    public static String getRPMVersion() {
        String runCommand = null;
        try {
            runCommand = runCommand(new String[] { "rpm", " --version" });
        }
        catch (Exception obj) {
            obj.printStackTrace();
        }
        return runCommand;
    }
    
    /**
     * Runs the command and returns everything it wrote to stdout as one string in the platform
     * default charset; an IOException propagates, and timing is printed only when debugging is on.
     */
    private static String runCommand(final String[] array) throws IOException {
        long currentTimeMillis = 0L;
        long n = 0L;
        if (FlexeraLog.isDebugEnabled()) {
            System.err.println("Started executing command " + array);
            currentTimeMillis = System.currentTimeMillis();
        }
        final CertifiedBourneExecPU certifiedBourneExecPU = CertifiedBourneExecPU.getInstance(array);
        final ByteArrayOutputStream stdoutOutputStream = new ByteArrayOutputStream();
        certifiedBourneExecPU.setStdoutOutputStream(stdoutOutputStream);
        certifiedBourneExecPU.setWait(true);
        certifiedBourneExecPU.execute();
        if (FlexeraLog.isDebugEnabled()) {
            n = System.currentTimeMillis();
            System.err.println("Execution Finished. Took " + (n - currentTimeMillis) + " ms. to execute");
        }
        return stdoutOutputStream.toString();
    }
    
    private static void updateRpmDatabase(final RPMSpec rpmSpec, final String s) throws Exception {
        long currentTimeMillis = 0L;
        long n = 0L;
        if (FlexeraLog.isDebugEnabled()) {
            System.err.println("Started executing command : " + "rpm -Uv --replacefiles --nodeps " + s);
            currentTimeMillis = System.currentTimeMillis();
        }
        // --replacefiles lets the package overwrite files owned by other packages, and --nodeps
        // skips dependency checks.
        final String[] cmdarray = { "rpm", "-Uv", "--replacefiles", "--nodeps", s };
        System.err.println("UPDATING RPM DATABASE: rpm -Uv --replacefiles --nodeps " + s);
        ZGUtil.execCommandLine(cmdarray, true, "RPM reg: ", true, false);
        if (FlexeraLog.isDebugEnabled()) {
            n = System.currentTimeMillis();
            System.err.println("Execution Finished. Took " + (n - currentTimeMillis) + " ms. to execute");
        }
    }
    
    private static void noOp() {
    }
    
    @Override
    public int getUninstallSequenceNum() {
        return 6500;
    }
    
    @Override
    public long getEstimatedTimeToUninstall(final String s) {
        return 1L;
    }
    
    @Override
    public String[] uninstall(final String s) {
        final IAStatus iaStatus = new IAStatus(this, IAStatus.INFO);
        try {
            // --justdb removes only the database entry for package s and leaves files on disk; a
            // failure is recorded in the status rather than thrown.
            ZGUtil.execCommandLine(new String[] { "rpm", "-e", "--justdb", s }, true, "RPM reg: ", true, false);
        }
        catch (Exception ex) {
            System.err.println(" RPMRegisterer> Error: " + ex);
            iaStatus.appendStatus(ex.toString(), IAStatus.ERROR);
        }
        iaStatus.setActionDescription(TextPadding.pad(IAResourceBundle.getValue("InstallRPMPackage.visualname.self.uninstall"), 26) + s);
        // The status goes to the shared status log, and an empty array is returned in every case.
        IAStatusLog.getInstance().addStatus(iaStatus);
        return new String[0];
    }
    
    @Override
    public String getUninstallDisplayName(final String s) {
        return null;
    }
    
    @Override
    public String getUninstallFilePath(final String s) {
        return null;
    }
    
    @Override
    public int getUninstallSortType() {
        return 0;
    }
    
    @Override
    public FlexeraSortComparison createSortComparisonObject() {
        return null;
    }
    
    @Override
    public String getUnableToUninstallMessage() {
        return null;
    }
    
    @Override
    public void setInstaller(final Installer installer) {
    }
    
    static {
        // Registers the class under a display name when the class is loaded.
        ClassInfoManager.registerClass(RPMRegisterer.class, "RPM Registerer", null);
    }
}
