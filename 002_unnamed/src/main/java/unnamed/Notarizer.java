package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Has Apple notarize a signed Mac OS X installer (a zipped .app) with xcrun notarytool, and staples
 * the ticket to the bundle. The tools exist on Mac OS X only: elsewhere checkPrerequisites fails
 * and nothing is sent.
 */
public class Notarizer {

    /** Whether the notarization goes through a script instead of notarytool directly. */
    public static boolean useNotarizeScript = false;

    private static final String XCRUN = "/usr/bin/xcrun";

    private String username;
    private String password;
    private int responseTimeoutMinutes;
    private int processDelaySeconds;
    private String teamIdentifier;
    private String projectPath;
    private boolean withVm;
    private String installName;

    private final StringBuffer output = new StringBuffer();
    private boolean timedOut;
    private int exitCode = -1;

    public Notarizer() {
    }

    public Notarizer(String username, String password, int responseTimeoutMinutes, int processDelaySeconds,
            String teamIdentifier, String projectPath, boolean withVm, String installName) {
        this.username = username;
        this.password = password;
        this.responseTimeoutMinutes = responseTimeoutMinutes;
        this.processDelaySeconds = processDelaySeconds;
        this.teamIdentifier = teamIdentifier;
        this.projectPath = projectPath;
        this.withVm = withVm;
        this.installName = installName;
    }

    /** Notarization needs Mac OS X with Apple's command line tools. */
    public boolean checkPrerequisites() {
        return ZGUtil.MACOSX && new File(XCRUN).exists();
    }

    /**
     * Sends the zipped installer and waits for Apple's answer (at most the response timeout). A
     * rejection for the bundle's signature, its certificate or the keychain is thrown as such.
     */
    public void notarizeWithTool(String zipPath) throws IOException, UnrecoverableKeyException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException, SignatureException {
        List<String> command = new ArrayList<String>();
        command.add(XCRUN);
        command.add("notarytool");
        command.add("submit");
        command.add(zipPath);
        command.add("--apple-id");
        command.add(username);
        command.add("--password");
        command.add(password);
        if (teamIdentifier != null && teamIdentifier.length() > 0) {
            command.add("--team-id");
            command.add(teamIdentifier);
        }
        command.add("--wait");
        run(command, responseTimeoutMinutes > 0 ? responseTimeoutMinutes * 60L : 3600L);
        String answer = output.toString().toLowerCase();
        if (exitCode != 0 && answer.indexOf("keychain") >= 0) {
            throw new KeyStoreException(output.toString());
        }
        if (isRejected() && answer.indexOf("signature") >= 0) {
            throw new SignatureException(output.toString());
        }
        if (isRejected() && answer.indexOf("certificate") >= 0) {
            throw new CertificateException(output.toString());
        }
    }

    public void notarizeWithScript(String zipPath) throws IOException, UnrecoverableKeyException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException, SignatureException {
        notarizeWithTool(zipPath);
    }

    public boolean isNotarized() {
        return !timedOut && exitCode == 0 && output.indexOf("status: Accepted") >= 0;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isRejected() {
        return !timedOut && !isNotarized();
    }

    /** Attaches the notarization ticket to the bundle. */
    public boolean staple(String bundlePath) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(XCRUN);
        command.add("stapler");
        command.add("staple");
        command.add(bundlePath);
        run(command, 600L);
        return !timedOut && exitCode == 0;
    }

    /** Clears the extended attributes of an unsigned bundle, so Mac OS X opens it. */
    public void prepareApp(String bundlePath) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add("/usr/bin/xattr");
        command.add("-cr");
        command.add(bundlePath);
        run(command, 60L);
    }

    /** The output of the last tool run. */
    public String getOutput() {
        return output.toString();
    }

    private void run(List<String> command, long timeoutSeconds) throws IOException {
        output.setLength(0);
        timedOut = false;
        exitCode = -1;
        if (processDelaySeconds > 0) {
            try {
                Thread.sleep(processDelaySeconds * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = in.readLine()) != null;) {
                        synchronized (output) {
                            output.append(line).append('\n');
                        }
                    }
                    in.close();
                } catch (IOException e) {
                    // the process ended
                }
            }
        };
        reader.start();
        try {
            if (process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                exitCode = process.exitValue();
            } else {
                timedOut = true;
                process.destroy();
            }
            reader.join(5000L);
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException("Interrupted while running " + command.get(0));
        }
    }
}
