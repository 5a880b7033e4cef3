package unnamed;

/**
 * How the install script is written for the uninstaller: under the name the uninstaller loads it
 * by (InstallScript.iap_xml), in the form a run reads rather than the designer's.
 */
public class UninstallerScriptPolicy {

    public String getScriptName() {
        return "InstallScript.iap_xml";
    }

    public boolean isGuiMode() {
        return false;
    }
}
