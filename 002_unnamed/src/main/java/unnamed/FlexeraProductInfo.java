/*
 * Answers most name and version queries from constant values. It also builds a revision string
 * once and caches it in a static field. At design time the revision comes from the Revision-Name
 * manifest attribute of two IAClasses.zip archives, one in the resource directory and one in its
 * parent. Outside design time, or when neither archive yields a value, the cached string is empty.
 */
package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.util.xsc;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Utility class that provides product information
 */

public final class FlexeraProductInfo {
    /**
     * Cached revision text, where null means not yet computed; after the first getRevisionInfo
     * call it is never null again, so the manifests are read only on that first call.
     */
    private static String revisionInfo = null;

    public static final String getProductName() {
        return "InstallAnywhere 2024";
    }

    public static final String getShortProductName() {
        return "InstallAnywhere 2024";
    }

    /**
     * Returns the "short" product name, followed by a space only when
     * the product title suffix is not empty.
     */
    public static final String getProductNameWithSpace() {
        return getShortProductName() + (("".length() > 0) ? " " : "");
    }

    /** The product name as shown in an application bundle's Get Info text. */
    public static final String getProductFullName() {
        return getProductName();
    }

    /** The version of the application bundles the builder makes (CFBundleVersion). */
    public static final String getBundleVersion() {
        return getFullVersion();
    }

    public static final String getFullVersion() {
        // As isPrerelease returns false, this is the plain version 24.0; a prerelease would append
        // .-1, giving 24.0.-1.
        return getVersion() + (isPrerelease() ? ".-1" : "");
    }
    
    public static final String getVersion() {
        return "24.0";
    }

    /** The version, in full (with its build number) when asked. */
    public static final String getVersionString(boolean full) {
        return full ? getFullVersion() : getVersionString();
    }

    public static final String getVersionString() {
        return "24.0";
    }

    public static final int getMajorVersion() {
        return 24;
    }

    public static final int getMinorVersion() {
        return 0;
    }

    public static final int getPatchLevel() {
        return 0;
    }

    public static final boolean isBuildValid() {
        return xsc.b() != '0';
    }


    public static final int getServicePack() {
        return 0;
    }


    public static boolean isPrerelease() {
        return false;
    }

    public static String getRevisionInfo() {
        if (revisionInfo == null) {
            // Manifests are consulted only at design time; at run time revisionInfo stays null
            // here and falls through to the empty string below.
            if (Beans.isDesignTime()) {
                //read runtime and designer version info from the corresponding
                // manifests
                //runtime
                String runtimeRevisionName = null;
                //designer
                String designerRevisionName = null;
                File resourceDir = ZGUtil.getResourceDirectory();
                File runtimeManifestFile = new File(resourceDir, "IAClasses.zip");
                runtimeRevisionName = readManifestAttribute(runtimeManifestFile, "Revision-Name");
                File designerManifestFile = new File(resourceDir.getParent(), "IAClasses.zip");
                designerRevisionName = readManifestAttribute(designerManifestFile, "Revision-Name");
                // Equal non-null revisions are reported once, so both sides reading R5 give
                // Designer/Runtime: R5.
                if ((designerRevisionName != null) && (runtimeRevisionName != null) && runtimeRevisionName.equals(designerRevisionName)) {
                    revisionInfo = "Designer/Runtime: " + designerRevisionName;
                }
                // Otherwise each available side is listed, designer first, joined by a semicolon:
                // designer D1 and runtime R2 give Designer: D1;Runtime: R2, while runtime alone
                // gives Runtime: R2.
                if (revisionInfo == null) {
                    if (designerRevisionName != null) {
                        revisionInfo = "Designer: " + designerRevisionName;
                    }
                    if (runtimeRevisionName != null) {
                        if (designerRevisionName != null) {
                            revisionInfo += ";";
                        } else {
                            // Starting from the empty string matters because concatenating onto a
                            // null String would put the text null in front.
                            revisionInfo = "";
                        }
                        revisionInfo += "Runtime: " + runtimeRevisionName;
                    }
                }
            }
            if (revisionInfo == null) {
                revisionInfo = "";
            }
        }
        return revisionInfo;
    }

    /**
     * Returns the named main attribute of the archive's manifest, or null when the archive cannot
     * be opened, has no manifest, lacks the attribute or holds only whitespace for it.
     */
    private static String readManifestAttribute(File jarFile, String key) {
        String revisionName = null;
        Manifest manifest = null;
        try {
            JarFile jar = new JarFile(jarFile);
            manifest = jar.getManifest();
            jar.close();
        } catch (IOException e) {
        }
        if (manifest != null) {
            revisionName = manifest.getMainAttributes().getValue(key);
            if ((revisionName != null) && revisionName.trim().equals("")) {
                revisionName = null;
            }
        }
        return revisionName;
    }

    public static String getProductTitle() {
        return ("InstallAnywhere 2024");
    }
}
