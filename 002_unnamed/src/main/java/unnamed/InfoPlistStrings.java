package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The InfoPlist.strings of a Mac OS X bundle: the localizable bundle name, copyright and versions,
 * written as "key = \"value\";" lines in UTF-16.
 */
public class InfoPlistStrings {

    private String bundleName;
    private String copyright;
    private String bundleIdentifier;
    private String shortVersion;
    private String version;

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public void setShortVersion(String shortVersion) {
        this.shortVersion = shortVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setShortVersionString(String shortVersion) {
        setShortVersion(shortVersion);
    }

    public void setBundleVersion(String version) {
        setVersion(version);
    }

    public void writeTo(OutputStream out) throws IOException {
        write(out);
    }

    /** Writes the strings to the stream (which stays open). */
    public void write(OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, "UTF-16");
        line(w, "CFBundleName", bundleName);
        line(w, "NSHumanReadableCopyright", copyright);
        line(w, "CFBundleIdentifier", bundleIdentifier);
        line(w, "CFBundleShortVersionString", shortVersion);
        line(w, "CFBundleGetInfoString", version);
        w.flush();
    }

    private static void line(Writer w, String key, String value) throws IOException {
        if (value != null) {
            w.write(key + " = \"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n");
        }
    }
}
