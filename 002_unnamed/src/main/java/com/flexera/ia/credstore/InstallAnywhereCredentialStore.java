package com.flexera.ia.credstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.enums.CredentialType;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.installer.Installer;

/**
 * The credential store of one project for one user: a properties file in the user's home
 * (.iacredentials/<user>/<project file name>.properties) holding each credential's map under
 * "<nickname>.<key>". The project file itself keeps only the nicknames.
 */
public class InstallAnywhereCredentialStore implements CredentialStore {

    private final File storeFile;

    private InstallAnywhereCredentialStore(File storeFile) {
        this.storeFile = storeFile;
    }

    public static InstallAnywhereCredentialStore getInstance(Installer installer, IACredentialStoreIdentity identity)
            throws CredentialStoreException {
        if (installer == null) {
            throw new CredentialStoreException("no project is open");
        }
        String project = installer.getProjectFile() == null ? "untitled" : installer.getProjectFile().getName();
        File dir = new File(new File(System.getProperty("user.home"), ".iacredentials"), identity.getUser());
        return new InstallAnywhereCredentialStore(new File(dir, project + ".properties"));
    }

    private Properties load() throws CredentialStoreException {
        Properties props = new Properties();
        if (storeFile.isFile()) {
            try (InputStream in = new FileInputStream(storeFile)) {
                props.load(in);
            } catch (IOException e) {
                throw new CredentialStoreException("cannot read " + storeFile, e);
            }
        }
        return props;
    }

    private void save(Properties props) throws CredentialStoreException {
        storeFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(storeFile)) {
            props.store(out, "appliance build credentials");
        } catch (IOException e) {
            throw new CredentialStoreException("cannot write " + storeFile, e);
        }
    }

    public synchronized void addCredentialToStore(CredentialInformation info, IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException {
        Properties props = load();
        if (props.containsKey(nickname + ".CredentialType")) {
            throw new CredentialStoreKeyException("credentials named " + nickname + " exist already");
        }
        Properties values = info.getPropertiesRepresentationOfCredentialInformation();
        for (Enumeration e = values.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            props.setProperty(nickname + "." + key, values.getProperty(key));
        }
        props.setProperty(nickname + ".CredentialType", info.getCredentialType().name());
        save(props);
    }

    public synchronized boolean isCredentialPresentInStore(String nickname, IACredentialStoreIdentity identity)
            throws CredentialStoreException {
        return load().containsKey(nickname + ".CredentialType");
    }

    public synchronized void removeCredentialFromStore(IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException {
        Properties props = load();
        if (!props.containsKey(nickname + ".CredentialType")) {
            throw new CredentialStoreKeyException("no credentials named " + nickname);
        }
        String prefix = nickname + ".";
        for (Enumeration e = load().propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) {
                props.remove(key);
            }
        }
        save(props);
    }

    public synchronized CredentialInformation getCredentialsForSpecifiedKey(IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException {
        Properties props = load();
        String type = props.getProperty(nickname + ".CredentialType");
        if (type == null) {
            throw new CredentialStoreKeyException("no credentials named " + nickname);
        }
        CredentialInformation info = CredentialType.Amazon.name().equals(type)
                ? (CredentialInformation) new AmazonCredentialInformationImpl() : new VMWareCredentialInformationImpl();
        String prefix = nickname + ".";
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) {
                info.getPropertiesRepresentationOfCredentialInformation().setProperty(key.substring(prefix.length()), props.getProperty(key));
            }
        }
        return info;
    }
}
