package unnamed;

import java.io.IOException;
import java.security.SignatureException;

/** Signs the executables of an installer with a code signing certificate. */
public abstract class CodeSigner {

    private String identifier;
    private String applicationName;
    private String signingIdentity;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /** The identity (certificate name) to sign with, when not the certificate's own; null for that. */
    public void setSigningIdentity(String signingIdentity) {
        this.signingIdentity = signingIdentity;
    }

    public String getSigningIdentity() {
        return signingIdentity;
    }

    /** Signs a file or bundle. */
    public void sign(String path) throws IOException, SignatureException {
        signFile(path);
    }

    /** Signs one file. */
    public abstract void signFile(String path) throws IOException, SignatureException;

    /** Signs every executable in the folder. */
    public abstract void signExecutables(String folderPath) throws IOException, SignatureException;
}
