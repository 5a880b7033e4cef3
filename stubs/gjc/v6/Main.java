/*
 * Stand-in: the Java compiler the designer shipped for projects saved as Java sources (the legacy
 * .iap format). It hands on to the JDK's compiler (javax.tools), compiling the given sources next
 * to themselves with the designer's class path.
 */
package gjc.v6;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main {

    public static void main(String[] args) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IllegalStateException("no Java compiler is available in this runtime");
        }
        String[] options = new String[args.length + 2];
        options[0] = "-cp";
        options[1] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, options, 2, args.length);
        int rc = compiler.run(null, null, null, options);
        if (rc != 0) {
            throw new IllegalStateException("compilation failed with status " + rc);
        }
    }
}
