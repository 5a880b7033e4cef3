package unnamed;

import com.zerog.ia.installer.util.InstallerInfoData;

/**
 * The product version as the uninstaller and the registry record it: major.minor.revision.subrevision.
 */
public class VersionFormatter {

    public static String format(InstallerInfoData info) {
        return info.getProductVersionMajor() + "." + info.getProductVersionMinor() + "."
            + info.getProductVersionRevision() + "." + info.getProductVersionSubRevision();
    }
}
