package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an Installer as a project file in the form ProjectXmlLoader reads. Each piece writes
 * the stored (unsubstituted) values of the properties its class lists in
 * getSerializableProperties(); unset ones are left out.
 */
public class ProjectWriter {

    public static void writeProject(File file, Installer installer, boolean guiMode) throws IOException {
        // a saved project is of this version: opened again, it is not converted
        installer.setSourceScriptVersionMajor(FlexeraProductInfo.getMajorVersion());
        installer.setSourceScriptVersionMinor(FlexeraProductInfo.getMinorVersion());
        byte[] bytes = toBytes(installer);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        installer.setProjectFile(file);
    }

    public static void write(File file, Installer installer, boolean guiMode) throws IOException {
        writeProject(file, installer, guiMode);
    }

    public static void save(File file, Installer installer, boolean guiMode) throws IOException {
        writeProject(file, installer, guiMode);
    }

    /** Set while the builder writes the script of the copy of a project it builds. */
    private static final ThreadLocal<Boolean> BUILT = ThreadLocal.withInitial(() -> false);

    /** The project file's content for the installer, as the builder also puts it in an installer. */
    public static byte[] toBytes(Installer installer) throws IOException {
        BUILT.set(InstallerBuilder.installerOwners.containsKey(installer));
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("project");
            root.setAttribute("version", "1");
            doc.appendChild(root);
            Map<InstallPiece, String> ids = new IdentityHashMap<InstallPiece, String>();
            number(installer, ids);
            root.appendChild(writePiece(doc, "piece", installer, ids));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot write project: " + e.getMessage(), e);
        } finally {
            BUILT.remove();
        }
    }

    private static void number(InstallPiece piece, Map<InstallPiece, String> ids) {
        ids.put(piece, String.valueOf(ids.size()));
        if (piece instanceof Installer) {
            for (String tag : Installer.ACTION_LISTS) {
                for (Object action : ((Installer)piece).getActionList(tag)) {
                    number((InstallPiece)action, ids);
                }
            }
        }
        for (Object rule : piece.getRulesVector()) {
            number((InstallPiece)rule, ids);
        }
        if (piece instanceof com.zerog.ia.installer.InstallComponent && ((com.zerog.ia.installer.InstallComponent)piece).getDependency() != null) {
            number(((com.zerog.ia.installer.InstallComponent)piece).getDependency(), ids);
        }
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            number((InstallPiece)children.nextElement(), ids);
        }
    }

    private static Element writePiece(Document doc, String tag, InstallPiece piece, Map<InstallPiece, String> ids) throws Exception {
        Element e = doc.createElement(tag);
        e.setAttribute("class", piece.getClass().getName());
        e.setAttribute("id", ids.get(piece));
        // the reference ID names the piece in the locale files, so it is kept across saves
        e.setAttribute("referenceID", piece.getReferenceID());
        List<String> names = new ArrayList<String>(Arrays.asList((String[])piece.getClass().getMethod("getSerializableProperties").invoke(null)));
        // and those its superclasses list, which a class's own list hides (a download's destination folder)
        for (Class<?> c = piece.getClass().getSuperclass(); c != null && InstallPiece.class.isAssignableFrom(c); c = c.getSuperclass()) {
            for (String name : (String[])c.getMethod("getSerializableProperties").invoke(null)) {
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        if (piece instanceof Installer) {
            // what the designer's conversion of an older project reads
            names.add("preferredGUIMode");
        }
        // how every piece combines its rules, and a rule's id, whatever its class lists
        for (String base : piece instanceof Rule ? new String[] {"ruleExpression", "logically_AND_Rules", "ruleId"} : new String[] {"ruleExpression", "logically_AND_Rules"}) {
            if (!names.contains(base)) {
                names.add(base);
            }
        }
        for (String name : names) {
            Object value = packedPath(piece, name, fieldValue(piece, name));
            if (value == null || (name.equals("ruleExpression") && "".equals(value)) || (name.equals("logically_AND_Rules") && Boolean.TRUE.equals(value))) {
                continue;
            }
            if (value instanceof com.zerog.ia.installer.SimplePatternMatcher) {
                value = ((com.zerog.ia.installer.SimplePatternMatcher)value).toText();
            }
            if (value instanceof java.util.Vector && !((java.util.Vector)value).isEmpty() && ((java.util.Vector<?>)value).stream().allMatch(v -> v instanceof String)) {
                value = String.join("\n", (java.util.Vector<String>)value); // a list of texts (the project's class path), one entry a line as read back
            }
            // a piece the property points at (a shortcut's target action) by its id; the icons, which stand outside the tree, inside the property
            if (value instanceof com.zerog.ia.installer.util.BindingWin32) {
                ids.put((InstallPiece)value, String.valueOf(ids.size()));
                Element p = doc.createElement("property");
                p.setAttribute("name", name);
                p.appendChild(writePiece(doc, "piece", (InstallPiece)value, ids));
                e.appendChild(p);
                continue;
            }
            if (value instanceof InstallPiece) {
                value = ids.get(value);
            }
            // only the kinds of value ProjectXmlLoader reads back (lists, icons and the like are left out)
            if (!(value instanceof String || value instanceof Boolean || value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Double
                    || value instanceof com.zerog.registry.UUID || value instanceof MagicFolder)) {
                continue;
            }
            Element p = doc.createElement("property");
            p.setAttribute("name", name);
            p.setTextContent(value instanceof MagicFolder ? ((MagicFolder)value).getVariableName() : value.toString());
            e.appendChild(p);
        }
        if (piece instanceof Installer) {
            Installer installer = (Installer)piece;
            e.appendChild(writeProperties(doc, "info", installer.getInstallerInfoData(), InstallerInfoData.getSerializableProperties()));
            com.zerog.ia.installer.InstallerUpdateSettings update = installer.getInstallerUpdateSettings();
            if (update.isAutomaticUpdate() || update.getDownloadURL().length() > 0) {
                e.appendChild(writeProperties(doc, "installerUpdate", update,
                    new String[] {"downloadURL", "automaticUpdate", "forceInstall", "promptTitle", "promptMessage"}));
            }
            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                Element maintElement = doc.createElement("maintModeConfigs");
                for (String name : com.zerog.ia.installer.MaintModeConfiguration.getSerializableProperties()) {
                    Object value = fieldValue(installer.getMaintModeConfigs(), name);
                    if (value instanceof Boolean) {
                        Element p = doc.createElement("property");
                        p.setAttribute("name", name);
                        p.setTextContent(value.toString());
                        maintElement.appendChild(p);
                    }
                }
                e.appendChild(maintElement);
            }
            if (installer.getInstanceDefinition().isEnableInstanceManagement()) {
                e.appendChild(writeProperties(doc, "instanceDefinition", installer.getInstanceDefinition(),
                    com.zerog.ia.installer.InstanceDefinition.getSerializableProperties()));
            }
            com.zerog.ia.installer.UpgradeSettings upgrade = installer.getUpgradeSettings();
            if (upgrade.getEnableUpgrade() || !upgrade.getUpgradeConfigurationsList().isEmpty()) {
                Element upgradeElement = writeProperties(doc, "upgradeSettings", upgrade, new String[] {"enableUpgrade",
                    "abortInstallationIfUninstallFails", "allowCustomizationOfUserInstallDirectory", "retainFeaturePreferences",
                    "automaticallyRemoveAllExistingInstallations"});
                for (Object config : upgrade.getUpgradeConfigurationsList()) {
                    upgradeElement.appendChild(writeProperties(doc, "upgradeConfiguration", config,
                        com.zerog.ia.installer.UpgradeConfiguration.getSerializableProperties()));
                }
                e.appendChild(upgradeElement);
            }
            for (String name : new TreeSet<String>(installer.getProjectVariables().stringPropertyNames())) {
                Element v = doc.createElement("variable");
                v.setAttribute("name", name);
                v.setTextContent(installer.getProjectVariables().getProperty(name));
                e.appendChild(v);
            }
            for (Object config : installer.getBuildConfigurations()) {
                com.zerog.ia.designer.build.BuildConfiguration configuration = (com.zerog.ia.designer.build.BuildConfiguration)config;
                Element c = doc.createElement("buildConfiguration");
                Element p = doc.createElement("property");
                p.setAttribute("name", "name");
                p.setTextContent(configuration.getName());
                c.appendChild(p);
                // the platforms it builds for (without a VM, with one) and the kinds of installer it makes
                for (Object t : configuration.getBuildTargets()) {
                    com.zerog.ia.designer.build.BuildTarget target = (com.zerog.ia.designer.build.BuildTarget)t;
                    if (target.getBuildNoVM() || target.getBuildWithVM()) {
                        Element te = doc.createElement("buildTarget");
                        te.setAttribute("platform", target.getPlatformType().getDefaultOutputDirectory());
                        te.setAttribute("noVM", String.valueOf(target.getBuildNoVM()));
                        te.setAttribute("withVM", String.valueOf(target.getBuildWithVM()));
                        c.appendChild(te);
                    }
                }
                c.appendChild(writeProperties(doc, "buildDistribution", configuration.getBuildDistribution(),
                    new String[] {"wantWebInstaller", "wantCdRomInstaller", "wantMergeModule", "wantOptimizationByPlatformWeb"}));
                e.appendChild(c);
            }
            for (String listTag : Installer.ACTION_LISTS) {
                if (!installer.getActionList(listTag).isEmpty()) {
                    Element list = doc.createElement(listTag);
                    for (Object action : installer.getActionList(listTag)) {
                        list.appendChild(writePiece(doc, "piece", (InstallPiece)action, ids));
                    }
                    e.appendChild(list);
                }
            }
        }
        for (Object rule : piece.getRulesVector()) {
            e.appendChild(writePiece(doc, "rule", (InstallPiece)rule, ids));
        }
        // a component's dependency, which ProjectXmlLoader reads back from a piece inside the component
        if (piece instanceof com.zerog.ia.installer.InstallComponent && ((com.zerog.ia.installer.InstallComponent)piece).getDependency() != null) {
            e.appendChild(writePiece(doc, "piece", ((com.zerog.ia.installer.InstallComponent)piece).getDependency(), ids));
        }
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            e.appendChild(writePiece(doc, "piece", (InstallPiece)children.nextElement(), ids));
        }
        Enumeration links = piece.getInstallChildren();
        while (links != null && links.hasMoreElements()) {
            String id = ids.get(links.nextElement());
            if (id == null) {
                throw new IOException(piece + " links to a piece outside the installer's tree");
            }
            Element link = doc.createElement("installChild");
            link.setAttribute("ref", id);
            e.appendChild(link);
        }
        return e;
    }

    /** An element holding the settings object's set properties of the names given. */
    private static Element writeProperties(Document doc, String tag, Object settings, String[] names) throws Exception {
        Element e = doc.createElement(tag);
        for (String name : names) {
            Object value = fieldValue(settings, name);
            if (value != null) {
                Element p = doc.createElement("property");
                p.setAttribute("name", name);
                p.setTextContent(value.toString());
                e.appendChild(p);
            }
        }
        return e;
    }

    /**
     * A stored path whose getter restores it (a licence text's or stylesheet's folder): in the
     * script of an installer being built the path the build packed the resource under, which the installer reads back
     * unchanged wherever it is started. Other values, and paths their getters give as stored, stay.
     */
    private static Object packedPath(InstallPiece piece, String name, Object value) throws Exception {
        ZGPathManager pathManager = ZGPathManager.getInstance();
        if (!BUILT.get() || !(value instanceof String) || !pathManager.startsWithAccessPath((String)value)) {
            return value;
        }
        String restored = pathManager.restorePath((String)value);
        try {
            Object got = piece.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(piece);
            return restored.equals(got) ? restored : value;
        } catch (NoSuchMethodException e) {
            return value;
        }
    }

    /** The stored value of a property: the field of that name in the class or a superclass. */
    private static Object fieldValue(Object piece, String name) throws Exception {
        for (Class<?> c = piece.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(piece);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // a property kept under another field name (MakeExecutable's propertyList) is read through its getter, a path in its stored form
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[] {"getRaw" + suffix, "get" + suffix, "is" + suffix}) {
            try {
                return piece.getClass().getMethod(getter).invoke(piece);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        throw new IOException(piece.getClass().getName() + " lists property \"" + name + "\" but has no such field");
    }
}
