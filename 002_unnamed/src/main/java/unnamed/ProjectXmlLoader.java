package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.UUID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a project file (.iap_xml) into an Installer. The form is the one ProjectWriter writes:
 *
 * <pre>
 * &lt;project version="1"&gt;
 *   &lt;piece class="com.zerog.ia.installer.Installer" id="0"&gt;
 *     &lt;property name="installerName"&gt;Sample&lt;/property&gt;
 *     &lt;variable name="USER_INSTALL_DIR"&gt;/opt/sample&lt;/variable&gt;
 *     &lt;preInstall&gt;&lt;piece ...&gt;...&lt;/preInstall&gt; (also postInstall, preUninstall, postUninstall)
 *     &lt;piece class="..." id="1"&gt; ... nested visual children, &lt;rule class="..."&gt; rules,
 *       &lt;installChild ref="2"/&gt; links to pieces elsewhere in the tree &lt;/piece&gt;
 *   &lt;/piece&gt;
 * &lt;/project&gt;
 * </pre>
 *
 * A project that cannot be read is reported to the listeners and on standard error as one
 * message; the load then returns null with loadStatus -1.
 */
public class ProjectXmlLoader {
    /** 0 after a good load, -1 after a failed one; callers reset it to 0. */
    public static int loadStatus = 0;

    private static final List<ProjectLoadListener> listeners = new ArrayList<ProjectLoadListener>();

    public static void addListener(ProjectLoadListener listener) {
        listeners.add(listener);
    }

    public static void removeListeners() {
        listeners.clear();
    }

    /**
     * Source paths resolve against the project file the caller gave ZGPathManager, which may be
     * the original of a build copy.
     */
    public static Installer loadProject(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Installer installer = load(in, file.getPath());
            installer.setProjectFile(file);
            return installer;
        } catch (Exception e) {
            return fail(file.getPath(), e);
        }
    }

    public static Installer loadProjectStream(InputStream in) {
        try {
            return load(in, "project stream");
        } catch (Exception e) {
            return fail("project stream", e);
        }
    }

    static Installer loadProjectBytes(byte[] bytes, String source) throws IOException {
        return load(new ByteArrayInputStream(bytes), source);
    }

    private static Installer fail(String source, Exception e) {
        String detail = e.getMessage() != null ? e.getMessage() : e.toString();
        if (e instanceof SAXParseException) {
            detail = "line " + ((SAXParseException)e).getLineNumber() + ": " + detail;
        } else if (e.getCause() instanceof SAXParseException) {
            SAXParseException p = (SAXParseException)e.getCause();
            detail = "line " + p.getLineNumber() + ": " + p.getMessage();
        }
        String message = "Unable to load project " + source + ": " + detail;
        loadStatus = -1;
        System.err.println(message);
        for (ProjectLoadListener l : new ArrayList<ProjectLoadListener>(listeners)) {
            l.loadError(message);
        }
        return null;
    }

    /** Reads the project, or throws an IOException that says what is wrong and where. */
    private static Installer load(InputStream in, String source) throws IOException {
        // the reference IDs this load has to change (a merged project's) are its own
        ExternalPropertyCache.clear();
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            // errors reach the caller as one message, with nothing printed by the parser
            b.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXParseException {
                    throw e;
                }
            });
            doc = b.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        Element top = root.getNodeName().equals("project") ? firstChild(root, "piece") : null;
        if (top == null) {
            throw new IOException("not a project file: expected <project> holding a <piece>");
        }
        Map<String, InstallPiece> ids = new HashMap<String, InstallPiece>();
        List<Object[]> links = new ArrayList<Object[]>();
        InstallPiece piece = readPiece(top, ids, links);
        if (!(piece instanceof Installer)) {
            throw new IOException("the top piece is " + piece.getClass().getName() + ", not an Installer");
        }
        Installer installer = (Installer)piece;
        for (Object[] link : links) {
            InstallPiece target = ids.get(link[1]);
            if (target == null) {
                throw new IOException("installChild refers to unknown id \"" + link[1] + "\"");
            }
            if (link.length > 2) {
                // a property that points at a piece (a shortcut's target action), by the piece's id
                try {
                    ((Method)link[2]).invoke(link[0], target);
                } catch (Exception ex) {
                    throw new IOException("cannot set " + ((Method)link[2]).getName() + " (" + ex + ")");
                }
            } else {
                ((InstallPiece)link[0]).addInstallChild(target);
            }
        }
        loadStatus = 0;
        return installer;
    }

    private static InstallPiece readPiece(Element e, Map<String, InstallPiece> ids, List<Object[]> links) throws IOException {
        String className = e.getAttribute("class");
        InstallPiece piece;
        try {
            piece = (InstallPiece)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new IOException("cannot create piece of class \"" + className + "\" (" + ex + ")");
        }
        if (e.hasAttribute("id")) {
            ids.put(e.getAttribute("id"), piece);
        }
        if (e.hasAttribute("referenceID")) {
            piece.setReferenceID(e.getAttribute("referenceID"));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element)n;
            String tag = c.getNodeName();
            if (tag.equals("property") && firstChild(c, "piece") != null) {
                // a piece kept inside the property (a launcher's or shortcut's icons)
                try {
                    pieceSetter(piece, c.getAttribute("name")).invoke(piece, readPiece(firstChild(c, "piece"), ids, links));
                } catch (ReflectiveOperationException ex) {
                    throw new IOException("cannot set " + c.getAttribute("name") + " of " + className + " (" + ex + ")");
                }
            } else if (tag.equals("property") && pieceSetter(piece, c.getAttribute("name")) != null) {
                links.add(new Object[] {piece, c.getTextContent().trim(), pieceSetter(piece, c.getAttribute("name"))});
            } else if (tag.equals("property")) {
                setProperty(piece, c.getAttribute("name"), c.getTextContent());
            } else if (tag.equals("info") && piece instanceof Installer) {
                readProperties(c, ((Installer)piece).getInstallerInfoData());
            } else if (tag.equals("installerUpdate") && piece instanceof Installer) {
                // the installer's self-update settings (download URL of iaupdate.xml, automatic update, ...)
                readProperties(c, ((Installer)piece).getInstallerUpdateSettings());
            } else if (tag.equals("maintModeConfigs") && piece instanceof Installer) {
                // maintenance mode: whether the uninstaller may add or remove features, repair, uninstall
                readProperties(c, ((Installer)piece).getMaintModeConfigs());
            } else if (tag.equals("instanceDefinition") && piece instanceof Installer) {
                // instance management: whether and how several instances of the product may be installed
                readProperties(c, ((Installer)piece).getInstanceDefinition());
            } else if (tag.equals("upgradeSettings") && piece instanceof Installer) {
                // the upgrade of an installed instance, and the configurations that find the instances to upgrade
                com.zerog.ia.installer.UpgradeSettings upgrade = ((Installer)piece).getUpgradeSettings();
                readProperties(c, upgrade);
                for (Node i = c.getFirstChild(); i != null; i = i.getNextSibling()) {
                    if (i instanceof Element && i.getNodeName().equals("upgradeConfiguration")) {
                        com.zerog.ia.installer.UpgradeConfiguration config = new com.zerog.ia.installer.UpgradeConfiguration();
                        readProperties((Element)i, config);
                        upgrade.getUpgradeConfigurationsList().add(config);
                    }
                }
            } else if (tag.equals("variable") && piece instanceof Installer) {
                ((Installer)piece).defineVariable(c.getAttribute("name"), c.getTextContent());
            } else if (tag.equals("piece")) {
                InstallPiece child = readPiece(c, ids, links);
                if (piece instanceof InstallComponent && child instanceof ComponentDependency) {
                    // the component's dependency (checked when the component has checksDependency),
                    // named by its component's id, so told to the listeners once it is joined to it
                    ((InstallComponent)piece).setDependency((ComponentDependency)child);
                    for (ProjectLoadListener l : listeners) {
                        l.pieceLoaded(child.getVisualNameSelf());
                    }
                } else {
                    piece.addVisualChild(child);
                }
            } else if (piece instanceof Installer && Arrays.asList(Installer.ACTION_LISTS).contains(tag)) {
                Installer installer = (Installer)piece;
                for (Node a = c.getFirstChild(); a != null; a = a.getNextSibling()) {
                    if (a instanceof Element) {
                        InstallPiece action = readPiece((Element)a, ids, links);
                        action.setInstaller(installer);
                        installer.getActionList(tag).addElement(action);
                    }
                }
            } else if (tag.equals("buildConfiguration") && piece instanceof Installer) {
                // a build configuration: its name and the other settings its setters take
                com.zerog.ia.designer.build.BuildConfiguration config = new com.zerog.ia.designer.build.BuildConfiguration();
                for (Node i = c.getFirstChild(); i != null; i = i.getNextSibling()) {
                    if (i instanceof Element && i.getNodeName().equals("property")) {
                        setProperty(config, ((Element)i).getAttribute("name"), i.getTextContent());
                    } else if (i instanceof Element && i.getNodeName().equals("buildTarget")) {
                        // a platform it builds for, named by its output folder
                        Element t = (Element)i;
                        for (com.zerog.ia.designer.build.BuildTarget.BuildPlatform platform : com.zerog.ia.designer.build.BuildTarget.PLATFORMS) {
                            if (platform.getDefaultOutputDirectory().equals(t.getAttribute("platform"))) {
                                config.setBuildNoVM(platform, Boolean.parseBoolean(t.getAttribute("noVM")));
                                config.setBuildWithVM(platform, Boolean.parseBoolean(t.getAttribute("withVM")));
                            }
                        }
                    } else if (i instanceof Element && i.getNodeName().equals("buildDistribution")) {
                        readProperties((Element)i, config.getBuildDistribution());
                    }
                }
                ((Installer)piece).getBuildConfigurations().add(config);
                ((Installer)piece).getBuildSettings().setProjectHasImportedToBuildConfiguration(true);
            } else if (tag.equals("rule")) {
                InstallPiece rule = readPiece(c, ids, links);
                if (!(rule instanceof Rule)) {
                    throw new IOException(rule.getClass().getName() + " is not a rule");
                }
                piece.addRule((Rule)rule);
            } else if (tag.equals("installChild")) {
                links.add(new Object[] {piece, c.getAttribute("ref")});
            } else {
                throw new IOException("unexpected element <" + tag + "> in " + className);
            }
        }
        for (ProjectLoadListener l : piece instanceof ComponentDependency ? new ArrayList<ProjectLoadListener>() : listeners) {
            l.pieceLoaded(piece.getVisualNameSelf());
        }
        return piece;
    }

    /** Sets the settings object's properties that the element's property children name. */
    private static void readProperties(Element e, Object settings) throws IOException {
        for (Node i = e.getFirstChild(); i != null; i = i.getNextSibling()) {
            if (i instanceof Element && i.getNodeName().equals("property")) {
                setProperty(settings, ((Element)i).getAttribute("name"), i.getTextContent());
            }
        }
    }

    /** The setter of a property that takes a piece of the project, or null. */
    private static Method pieceSetter(Object piece, String name) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : piece.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1 && InstallPiece.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m;
            }
        }
        return null;
    }

    private static void setProperty(Object piece, String name, String text) throws IOException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : piece.getClass().getMethods()) {
            if (!m.getName().equals(setter) || m.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            Object value;
            if (type == String.class) {
                value = text;
            } else if (type == boolean.class || type == Boolean.class) {
                value = Boolean.valueOf(text.trim());
            } else if (type == double.class) {
                value = Double.valueOf(text.trim());
            } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == short.class) {
                try {
                    value = type == short.class ? (Object) Short.valueOf(text.trim())
                        : type == int.class || type == Integer.class ? (Object) Integer.valueOf(text.trim()) : (Object) Long.valueOf(text.trim());
                } catch (NumberFormatException notANumber) {
                    // no number: another setter of the name may take the text (a magic folder by its variable)
                    continue;
                }
            } else if (type == UUID.class) {
                try {
                    value = UUID.getInstance(text.trim());
                } catch (IllegalArgumentException ex) {
                    throw new IOException("bad id \"" + text + "\" for " + name);
                }
            } else if (type == java.util.Vector.class) {
                // a list of text entries (the project's class path), one a line
                value = new java.util.Vector<String>(Arrays.asList(text.trim().split("\\s*\\R\\s*")));
            } else if (type == com.zerog.ia.installer.PatternMatcher.class) {
                value = com.zerog.ia.installer.SimplePatternMatcher.fromText(text);
            } else if (MagicFolder.class.isAssignableFrom(type)) {
                value = MagicFolder.getByVariableName(text);
                if (value == null) {
                    // no folder variable: another setter of the name may take the text (a folder id)
                    continue;
                }
            } else {
                continue;
            }
            try {
                m.invoke(piece, value);
                return;
            } catch (Exception ex) {
                throw new IOException("cannot set " + name + " of " + piece.getClass().getName() + " (" + ex + ")");
            }
        }
        throw new IOException(piece.getClass().getName() + " has no property \"" + name + "\"");
    }

    private static Element firstChild(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                return (Element)n;
            }
        }
        return null;
    }
}
