package unnamed;

/**
 * The homes of a Java VM: the launcher path, the Java home, the JRE inside it and the JDK home
 * ("" when it is no JDK).
 */
public class VmInfo {
    public String vmPath;
    public String javaHome = "";
    public String jreHome = "";
    public String jdkHome = "";
}
