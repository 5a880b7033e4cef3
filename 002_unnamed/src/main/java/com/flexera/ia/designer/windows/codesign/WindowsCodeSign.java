package com.flexera.ia.designer.windows.codesign;

/**
 * The project's settings for signing Windows executables with a certificate: the certificate
 * file (or the Windows certificate store) and its password. Signing itself runs only on Windows
 * (see WindowsCodeSignUtil).
 */
public class WindowsCodeSign {
    private String certificationFileLoc = "";
    private String password = "";
    private boolean signingFromCertStore = false;

    public static String[] getSerializableProperties() {
        return new String[] {"certificationFileLoc", "password", "signingFromCertStore"};
    }

    public String getCertificationFileLoc() {
        return certificationFileLoc;
    }

    public void setCertificationFileLoc(String certificationFileLoc) {
        this.certificationFileLoc = certificationFileLoc == null ? "" : certificationFileLoc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public boolean getSigningFromCertStore() {
        return signingFromCertStore;
    }

    public void setSigningFromCertStore(boolean signingFromCertStore) {
        this.signingFromCertStore = signingFromCertStore;
    }
}
