package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.zerog.util.ZGUtil;

/**
 * Writes a jar made of parts of the installer: the entries of the class archives (zip files or
 * class folders) that the manifests name, named resources, whole extra archives, extra streams
 * and the install script. A manifest is a text file with one entry name a line; a name ending in
 * "/" takes every entry below it; blank lines and lines starting with "#" are skipped. The jar's
 * own manifest starts com.zerog.ia.installer.Main. Used for uninstaller.jar and lax.jar.
 */
public class UninstallerJarWriter {
    public static final String MAIN_CLASS = "com.zerog.ia.installer.Main";

    private final OutputStream out;
    private final File[] archives;
    private final InputStream[] manifests;
    private final String[] resourceNames;
    private final ZipFile[] extraZips;
    private final InputStream[] extraStreams;
    private final String[] extraStreamNames;
    private String archiveMode;
    private SerializedScript installScript;

    public UninstallerJarWriter(OutputStream out, File archive, InputStream[] manifests) {
        this(out, new File[] {archive}, manifests, null, null, null, null);
    }

    public UninstallerJarWriter(OutputStream out, File[] archives, InputStream[] manifests, String[] resourceNames, ZipFile[] extraZips,
            InputStream[] extraStreams, String[] extraStreamNames) {
        this.out = out;
        this.archives = archives;
        this.manifests = manifests;
        this.resourceNames = resourceNames;
        this.extraZips = extraZips;
        this.extraStreams = extraStreams;
        this.extraStreamNames = extraStreamNames;
    }

    /** How the jar's program runs ("uninstall" for an uninstaller): written to its manifest as Archive-Mode. */
    public void setArchiveMode(String archiveMode) {
        this.archiveMode = archiveMode;
    }

    public void addInstallScript(SerializedScript script) {
        this.installScript = script;
    }

    public void build() throws IOException {
        finish();
    }

    /** Writes the whole jar and finishes (does not close) the output stream. */
    public void finish() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, MAIN_CLASS);
        if (archiveMode != null) {
            manifest.getMainAttributes().putValue("Archive-Mode", archiveMode);
        }
        JarOutputStream jar = new JarOutputStream(out, manifest);
        Set written = new HashSet();
        written.add("META-INF/MANIFEST.MF");
        Vector names = readManifests();
        for (int i = 0; archives != null && i < archives.length; i++) {
            if (archives[i] != null && archives[i].exists()) {
                copyArchive(jar, archives[i], names, written);
            }
        }
        for (int i = 0; resourceNames != null && i < resourceNames.length; i++) {
            InputStream in = ZGUtil.getInputStream(resourceNames[i], false);
            if (in != null) {
                put(jar, resourceNames[i], in, written);
            }
        }
        for (int i = 0; extraZips != null && i < extraZips.length; i++) {
            for (Enumeration e = extraZips[i].entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (!entry.isDirectory()) {
                    put(jar, entry.getName(), extraZips[i].getInputStream(entry), written);
                }
            }
        }
        for (int i = 0; extraStreams != null && i < extraStreams.length; i++) {
            if (extraStreams[i] != null) {
                put(jar, extraStreamNames[i], extraStreams[i], written);
            }
        }
        if (installScript != null) {
            put(jar, installScript.getName(), installScript.openStream(), written);
        }
        jar.finish();
    }

    private Vector readManifests() throws IOException {
        Vector names = new Vector();
        for (int i = 0; manifests != null && i < manifests.length; i++) {
            if (manifests[i] == null) {
                continue;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(manifests[i], "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    line = line.trim().replace('\\', '/');
                    if (line.length() > 0 && !line.startsWith("#")) {
                        names.addElement(line);
                    }
                }
            } finally {
                reader.close();
            }
        }
        return names;
    }

    private static boolean isListed(String name, Vector names) {
        for (int i = 0; i < names.size(); i++) {
            String listed = (String) names.elementAt(i);
            if (listed.endsWith("/") ? name.startsWith(listed) : name.equals(listed)) {
                return true;
            }
        }
        return false;
    }

    private void copyArchive(JarOutputStream jar, File archive, Vector names, Set written) throws IOException {
        if (archive.isDirectory()) {
            copyFolder(jar, archive, "", names, written);
            return;
        }
        ZipFile zip = new ZipFile(archive);
        try {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (!entry.isDirectory() && isListed(entry.getName(), names)) {
                    put(jar, entry.getName(), zip.getInputStream(entry), written);
                }
            }
        } finally {
            zip.close();
        }
    }

    private void copyFolder(JarOutputStream jar, File folder, String prefix, Vector names, Set written) throws IOException {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                copyFolder(jar, files[i], name + "/", names, written);
            } else if (isListed(name, names)) {
                put(jar, name, new FileInputStream(files[i]), written);
            }
        }
    }

    /** Writes one entry (the first of a name wins) and closes the input. */
    private static void put(JarOutputStream jar, String name, InputStream in, Set written) throws IOException {
        try {
            name = ZipEntrySource.makeNameZipCompatible(name);
            if (!written.add(name)) {
                return;
            }
            jar.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                jar.write(buffer, 0, n);
            }
            jar.closeEntry();
        } finally {
            in.close();
        }
    }
}
