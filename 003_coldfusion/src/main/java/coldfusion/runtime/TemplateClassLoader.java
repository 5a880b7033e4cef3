package coldfusion.runtime;

import coldfusion.compiler.NeoTranslator;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the class of a compiled page. Each page gets its own loader, so a page that changed is
 * loaded again as a new class. The translator of a servlet context is kept in its attribute
 * "coldfusion.compiler.NeoTranslator".
 */
public class TemplateClassLoader extends ClassLoader {
    private static final Map<String, Class> CLASSES = new ConcurrentHashMap<>();
    private final String pagePath;
    private final Map classBytes;

    TemplateClassLoader(String pagePath, Map classBytes) {
        super(TemplateClassLoader.class.getClassLoader());
        this.pagePath = pagePath;
        this.classBytes = classBytes;
    }

    public String getPagePath() {
        return pagePath;
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        Object bytes = classBytes.get(name);
        if (!(bytes instanceof byte[])) {
            throw new ClassNotFoundException(name);
        }
        byte[] b = (byte[]) bytes;
        return defineClass(name, b, 0, b.length);
    }

    public static NeoTranslator getTranslator(ServletContext context) throws IOException {
        synchronized (context) {
            NeoTranslator t = (NeoTranslator) context.getAttribute("coldfusion.compiler.NeoTranslator");
            if (t == null) {
                t = new NeoTranslator(context);
                context.setAttribute("coldfusion.compiler.NeoTranslator", t);
            }
            return t;
        }
    }

    /**
     * The class of the page, translated when it is new or changed; otherwise the class loaded
     * before, or the one the translator saved in its output folder.
     */
    public static Class findClass(ServletContext context, String pagePath) throws IOException, ClassNotFoundException {
        File page = new File(pagePath);
        if (!page.isFile()) {
            throw new TemplateNotFoundException(pagePath);
        }
        String canonical = page.getCanonicalPath();
        NeoTranslator translator = getTranslator(context);
        String className = NeoTranslator.getClassName(new File(canonical));
        Map bytes = translator.translateJava(canonical, false);
        if (bytes == null) {
            Class c = CLASSES.get(canonical);
            if (c != null) {
                return c;
            }
            File saved = new File(translator.outputDir, className + ".class");
            if (!saved.isFile()) {
                bytes = translator.translateJava(canonical, true);
            } else {
                bytes = new java.util.HashMap();
                bytes.put(className, Files.readAllBytes(saved.toPath()));
                File[] inner = saved.getParentFile().listFiles((d, n) -> n.startsWith(className + "$") && n.endsWith(".class"));
                for (File f : inner == null ? new File[0] : inner) {
                    bytes.put(f.getName().substring(0, f.getName().length() - 6), Files.readAllBytes(f.toPath()));
                }
            }
        }
        if (bytes == null) {
            return null;
        }
        Object main = bytes.get("MainClassName");
        Class c = new TemplateClassLoader(canonical, bytes).loadClass(main instanceof String ? (String) main : className);
        CLASSES.put(canonical, c);
        return c;
    }

    /** Application.cfc, else Application.cfm, from the page's folder up to the web root; null when there is none. */
    public static File findApplicationFile(TemplateClassLoader loader, String webRoot) throws IOException {
        File dir = new File(loader.getPagePath()).getParentFile();
        String root = webRoot == null ? null : new File(webRoot).getCanonicalPath();
        while (dir != null) {
            for (String name : new String[] {"Application.cfc", "Application.cfm"}) {
                File f = new File(dir, name);
                if (f.isFile()) {
                    return f;
                }
            }
            if (root == null || dir.getCanonicalPath().equals(root)) {
                break;
            }
            dir = dir.getParentFile();
        }
        return null;
    }
}
