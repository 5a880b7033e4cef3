package coldfusion.jsp;

import jakarta.servlet.ServletContext;

import java.io.File;

/** The class path that compiled pages are built and run against. */
public class JavaCompiler {
    /** The WEB-INF/classes folder and the jars of WEB-INF/lib of the context. */
    public static String createClasspath(ServletContext context) {
        StringBuilder sb = new StringBuilder();
        String classes = context == null ? null : context.getRealPath("/WEB-INF/classes");
        if (classes != null) {
            sb.append(classes);
        }
        String lib = context == null ? null : context.getRealPath("/WEB-INF/lib");
        File[] jars = lib == null ? null : new File(lib).listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            for (File jar : jars) {
                sb.append(File.pathSeparatorChar).append(jar.getPath());
            }
        }
        return sb.toString();
    }

    /** The class path of this process. */
    public String getClasspath() {
        return System.getProperty("java.class.path");
    }
}
