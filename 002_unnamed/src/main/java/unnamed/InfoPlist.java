package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The Info.plist of a Mac OS X application bundle, written as an XML property list: the bundle
 * keys, the installer's own keys and a dictionary of Java settings (main class, class path, VM
 * options, system properties). Java 7 and later VMs read the settings from "JavaX", older ones
 * from "Java".
 */
public class InfoPlist {

    private final OutputStream out;
    private final boolean java7AndAbove;
    private final Map keys = new LinkedHashMap();
    private final Map javaProperties = new LinkedHashMap();
    private final Vector classPath = new Vector();
    private final Vector vmOptions = new Vector();
    private String mainClass;
    private String jvmVersion;

    public InfoPlist(OutputStream out, boolean java7AndAbove) {
        this.out = out;
        this.java7AndAbove = java7AndAbove;
    }

    /** Starts a new property list, dropping what was set before. */
    public void begin() {
        keys.clear();
        javaProperties.clear();
        classPath.removeAllElements();
        vmOptions.removeAllElements();
        mainClass = null;
        jvmVersion = null;
        keys.put("CFBundleInfoDictionaryVersion", "6.0");
        keys.put("CFBundlePackageType", "APPL");
    }

    public void setBundleName(String name) {
        keys.put("CFBundleName", name);
    }

    public void setExecutableName(String name) {
        keys.put("CFBundleExecutable", name);
    }

    public void setBundleIdentifier(String id) {
        keys.put("CFBundleIdentifier", id);
    }

    public void setBundleVersion(String version) {
        keys.put("CFBundleVersion", version);
    }

    public void setGetInfoString(String info) {
        keys.put("CFBundleGetInfoString", info);
    }

    public void setIconFile(String icon) {
        keys.put("CFBundleIconFile", icon);
    }

    public void setMainNibFile(String nib) {
        keys.put("NSMainNibFile", nib);
    }

    public void setPrincipalClass(String principalClass) {
        keys.put("NSPrincipalClass", principalClass);
    }

    /** A key of the installer's own, read by its launcher. */
    public void addCustomProperty(String key, String value) {
        keys.put(key, value);
    }

    public void setSearchForVm(String search) {
        keys.put("ZGSearchForVM", search);
    }

    public void setBundledVm(String path) {
        keys.put("ZGBundledVM", path);
    }

    public void setUninstallerPath(String path) {
        keys.put("ZGUninstallerPath", path);
    }

    public void setLaunchersPath(String path) {
        keys.put("ZGLaunchersPath", path);
    }

    public void setHelperRequirement(String requirement) {
        keys.put("ZGHelperRequirement", requirement);
    }

    public void setAuthenticatorRequirement(String requirement) {
        keys.put("ZGAuthenticatorRequirement", requirement);
    }

    public void setAuthenticationRequired(String required) {
        keys.put("ZGAuthenticationRequired", required);
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public void setJvmVersion(String version) {
        this.jvmVersion = version;
    }

    public void addClassPath(String entry) {
        classPath.addElement(entry);
    }

    public void addVmOption(String option) {
        vmOptions.addElement(option);
    }

    /** A Java system property the launcher sets. */
    public void addProperty(String key, String value) {
        javaProperties.put(key, value);
    }

    // The same steps under the names the launcher builder (MakeExecutable) uses.

    public void writeHeader() {
        begin();
    }

    public void close() throws IOException {
        write();
    }

    public void setJVMVersion(String version) {
        setJvmVersion(version);
    }

    public void addClassPathEntry(String entry) {
        addClassPath(entry);
    }

    // The names the Mac application bundle builders use.

    public void writeFooter() throws IOException {
        write();
    }

    public void putString(String key, String value) {
        addCustomProperty(key, value);
    }

    public void setBundleExecutable(String name) {
        setExecutableName(name);
    }

    /** The authenticator's requirement (its authorization key). */
    public void setAuthorizationKey(String key) {
        setAuthenticatorRequirement(key);
    }

    /** The requirement the installer's launcher checks of the helper. */
    public void setLauncherAuthorizationKey(String key) {
        setHelperRequirement(key);
    }

    public void addVMOption(String option) {
        addVmOption(option);
    }

    public void addJavaProperty(String key, String value) {
        addProperty(key, value);
    }

    public void setBundledJREPath(String path) {
        setBundledVm(path);
    }

    /** The Java the launcher runs: a path, or "true" for any Java found on the system. */
    public void setJREPath(String path) {
        keys.put("ZGJREPath", path);
    }

    public void setUseSystemJava(String use) {
        keys.put("ZGUseSystemJava", use);
    }

    public void setUseBundledJRE(String use) {
        keys.put("ZGUseBundledJRE", use);
    }

    /** The kind of launcher the bundle is (launchanywhere, uninstaller). */
    public void setLauncherType(String type) {
        keys.put("ZGLauncherType", type);
    }

    /** Writes the property list to the stream (which stays open). */
    public void write() throws IOException {
        Writer w = new OutputStreamWriter(out, "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        w.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
        w.write("<plist version=\"1.0\">\n<dict>\n");
        writeEntries(w, keys, "\t");
        w.write("\t<key>" + (java7AndAbove ? "JavaX" : "Java") + "</key>\n\t<dict>\n");
        if (mainClass != null) {
            writeString(w, "\t\t", "MainClass", mainClass);
        }
        if (jvmVersion != null) {
            writeString(w, "\t\t", "JVMVersion", jvmVersion);
        }
        writeArray(w, "ClassPath", classPath);
        writeArray(w, "VMOptions", vmOptions);
        w.write("\t\t<key>Properties</key>\n\t\t<dict>\n");
        writeEntries(w, javaProperties, "\t\t\t");
        w.write("\t\t</dict>\n\t</dict>\n</dict>\n</plist>\n");
        w.flush();
    }

    private static void writeEntries(Writer w, Map entries, String indent) throws IOException {
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            writeString(w, indent, (String) e.getKey(), (String) e.getValue());
        }
    }

    private static void writeString(Writer w, String indent, String key, String value) throws IOException {
        w.write(indent + "<key>" + XmlUtil.escapeXml(key, false) + "</key>\n");
        w.write(indent + "<string>" + (value == null ? "" : XmlUtil.escapeXml(value, false)) + "</string>\n");
    }

    private static void writeArray(Writer w, String key, Vector values) throws IOException {
        if (values.isEmpty()) {
            return;
        }
        w.write("\t\t<key>" + key + "</key>\n\t\t<array>\n");
        for (int i = 0; i < values.size(); i++) {
            w.write("\t\t\t<string>" + XmlUtil.escapeXml((String) values.elementAt(i), false) + "</string>\n");
        }
        w.write("\t\t</array>\n");
    }
}
