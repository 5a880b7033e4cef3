package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the install script (InstallScript.iap_xml) that a built installer carries, checking it
 * against the manifest's digest first when one was recorded.
 */
public class InstallScriptParser {

    public static Installer parse(InputStream stream, InstallerDigest digest) throws DigestMismatchException, IOException {
        byte[] script = stream.readAllBytes();
        if (digest != null) {
            digest.verify(script);
        }
        return ProjectXmlLoader.loadProjectBytes(script, "InstallScript.iap_xml");
    }
}
