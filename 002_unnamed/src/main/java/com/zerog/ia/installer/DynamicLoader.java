package com.zerog.ia.installer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the classes of a package that extend a given class (the designer's action, rule and host
 * lists), by listing the package's folder on the class path, or its entries when the class path
 * holds it in a zip archive ("lib.zip/com/..."). Only public concrete top-level classes are kept.
 */
public class DynamicLoader {

    private final Vector classList = new Vector();

    public Vector getClassList() {
        return classList;
    }

    public void loadClassesFromFolder(String folder, String packageName, Class base) throws FileNotFoundException {
        load(folder, packageName, base, false);
    }

    public void loadClassesFromFolderRecursively(String folder, String packageName, Class base) throws FileNotFoundException {
        load(folder, packageName, base, true);
    }

    private void load(String folder, String packageName, Class base, boolean recursive) throws FileNotFoundException {
        File dir = new File(folder);
        if (dir.isDirectory()) {
            loadFromDirectory(dir, packageName, base, recursive);
            return;
        }
        String path = folder.replace('\\', '/');
        int zipEnd = Math.max(path.toLowerCase().indexOf(".zip/"), path.toLowerCase().indexOf(".jar/"));
        if (zipEnd < 0 || !new File(path.substring(0, zipEnd + 4)).isFile()) {
            throw new FileNotFoundException(folder);
        }
        String prefix = packageName.replace('.', '/') + "/";
        try (ZipFile zip = new ZipFile(path.substring(0, zipEnd + 4))) {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                String name = ((ZipEntry) e.nextElement()).getName();
                if (!name.startsWith(prefix) || !name.endsWith(".class")) {
                    continue;
                }
                String rest = name.substring(prefix.length(), name.length() - ".class".length());
                if (!recursive && rest.indexOf('/') != -1) {
                    continue;
                }
                addClass(packageName + "." + rest.replace('/', '.'), base);
            }
        } catch (IOException ex) {
            throw new FileNotFoundException(folder + ": " + ex.getMessage());
        }
    }

    private void loadFromDirectory(File dir, String packageName, Class base, boolean recursive) {
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            if (f.isDirectory()) {
                if (recursive) {
                    loadFromDirectory(f, packageName + "." + names[i], base, true);
                }
            } else if (names[i].endsWith(".class")) {
                addClass(packageName + "." + names[i].substring(0, names[i].length() - ".class".length()), base);
            }
        }
    }

    private void addClass(String className, Class base) {
        if (className.indexOf('$') != -1) {
            return;
        }
        try {
            Class c = Class.forName(className, false, DynamicLoader.class.getClassLoader());
            int mod = c.getModifiers();
            if (base.isAssignableFrom(c) && Modifier.isPublic(mod) && !Modifier.isAbstract(mod) && !c.isInterface()
                    && !classList.contains(c)) {
                classList.addElement(c);
            }
        } catch (Throwable t) {
            // a class that cannot be loaded here is not offered
        }
    }
}
