package unnamed;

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

/**
 * Signs Mac OS X executables with Apple's codesign tool, using the identity of the project's PKCS#12
 * certificate (its subject's common name). codesign exists on Mac OS X only; the builder signs only
 * when it runs there.
 */
public class MacCodeSigner extends CodeSigner {

    private static final String CODESIGN = "/usr/bin/codesign";

    private final String identity;
    private final String keychain;
    private final List<String> verificationErrors = new ArrayList<String>();

    public MacCodeSigner(String certificatePath, String password, String keychain)
            throws IOException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateReader reader = new CertificateReader(certificatePath, password, null);
        reader.getPrivateKey();
        this.identity = commonName(reader.getCertificate().getSubjectX500Principal().getName());
        this.keychain = keychain;
    }

    private static String commonName(String distinguishedName) {
        String[] parts = distinguishedName.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.startsWith("CN=")) {
                return part.substring(3);
            }
        }
        return distinguishedName;
    }

    @Override
    public void signFile(String path) throws IOException, SignatureException {
        List<String> command = new ArrayList<String>();
        command.add(CODESIGN);
        command.add("--force");
        command.add("--options");
        command.add("runtime");
        command.add("--sign");
        command.add(getSigningIdentity() != null && getSigningIdentity().length() > 0 ? getSigningIdentity() : identity);
        if (getIdentifier() != null) {
            command.add("--identifier");
            command.add(getIdentifier());
        }
        if (keychain != null && keychain.length() > 0) {
            command.add("--keychain");
            command.add(keychain);
        }
        command.add(path);
        List<String> output = new ArrayList<String>();
        if (run(command, output) != 0) {
            throw new SignatureException("codesign failed for " + path + ": " + output);
        }
    }

    /** Signs a file or bundle. */
    public void sign(String path) throws IOException, SignatureException {
        signFile(path);
    }

    /** Signs the regular files of the folder (the executables of a bundle's MacOS folder). */
    @Override
    public void signExecutables(String folderPath) throws IOException, SignatureException {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            throw new IOException("No such folder: " + folderPath);
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                signFile(files[i].getPath());
            }
        }
    }

    /** Checks the signature of a file or bundle; the tool's complaints are kept for getVerificationErrors. */
    public boolean verifySignature(String path) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(CODESIGN);
        command.add("--verify");
        command.add("--deep");
        command.add("--strict");
        command.add(path);
        verificationErrors.clear();
        return run(command, verificationErrors) == 0;
    }

    public List<String> getVerificationErrors() {
        return verificationErrors;
    }

    private static int run(List<String> command, List<String> output) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            for (String line; (line = in.readLine()) != null;) {
                output.add(line);
            }
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException("Interrupted while running " + command.get(0));
        } finally {
            in.close();
        }
    }
}
