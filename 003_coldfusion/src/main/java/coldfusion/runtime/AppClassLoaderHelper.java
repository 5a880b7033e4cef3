package coldfusion.runtime;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The class loader of an application's javaSettings.loadPaths, relative to the application's folder. */
public class AppClassLoaderHelper {
    private ClassLoader loader;

    public void init(Map javaSettings, String applicationPath) throws MalformedURLException {
        Object paths = javaSettings.get("loadPaths");
        List<URL> urls = new ArrayList<>();
        if (paths instanceof List) {
            File base = new File(applicationPath).getParentFile();
            for (Object p : (List) paths) {
                File f = new File(String.valueOf(p));
                urls.add((f.isAbsolute() ? f : new File(base, f.getPath())).toURI().toURL());
            }
        }
        loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
    }

    public ClassLoader getClassLoader() {
        return loader;
    }
}
