package unnamed;

import java.io.PrintStream;

/**
 * The command-line build's help: the arguments ProjectBuilder.runCommandLineBuild reads, in the
 * order it reads them, and the flags CommandLineBuilder applies to a configuration.
 */
public class BuildUsage {

    private static final String SEPARATOR =
        "------------------------------------------------------------------------------";

    public static void printSeparator(PrintStream out) {
        out.println();
        out.println(SEPARATOR);
    }

    public static void printNewline(PrintStream out) {
        out.println();
    }

    /** A message for the console user, set off by a separator, on standard error. */
    public static void errorOut(String message) {
        printSeparator(System.err);
        System.err.println(message);
    }

    public static void printHelpHint(PrintStream out) {
        out.println("Run the builder without arguments to see how it is used.");
    }

    public static void printUsage(PrintStream out) {
        printSeparator(out);
        out.println("Usage: -b <project file> [-applianceMode] [-btv <variables.properties>]");
        out.println("          [-p <build properties>] [-d <output folder>] [-i <System i sign-on>]");
        out.println("          [<configuration> [+|-<flag>]...]... [productVersion=<version>] [-all]");
        out.println();
        out.println("  -b <project file>  the project (.iap_xml, .iam.zip) to build");
        out.println("  -applianceMode     build the virtual appliances of the project");
        out.println("  -btv <file>        build-time variables, read from a properties file");
        out.println("  -p <file>          build settings, read from a properties or XML file");
        out.println("  -d <folder>        folder the build output goes in");
        out.println("  -i <sign-on>       System i sign-on for System i targets");
        out.println("  <configuration>    a build configuration of the project; without one, every");
        out.println("                     configuration marked for the project build is built");
        out.println("  -all               build every configuration (last argument only)");
        out.println("  productVersion=<v> sets the product version before the build");
        out.println();
        out.println("Flags, + to build and - to leave out, after a configuration or alone:");
        out.println("  w, wv    Windows without / with a VM    l, lv  Linux without / with a VM");
        out.println("  s, sv    Solaris without / with a VM    h, hv  HP-UX without / with a VM");
        out.println("  a, av    AIX without / with a VM        n, nv  all Unix without / with a VM");
        out.println("  u        generic Unix archive           x, xv  Mac OS X without / with a VM");
        out.println("  w64...   64-bit Windows variants of w");
        out.println("  o, j     pure Java installer            opt    optimise the classes by action");
        out.println("  web      web installers                 cd     CD-ROM installers");
        out.println("  merge    merge module");
        printSeparator(out);
    }
}
