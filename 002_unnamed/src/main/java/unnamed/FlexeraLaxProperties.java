package unnamed;

/**
 * The launcher settings (.lax file) of a Windows installer executable: its name, resource folder,
 * output redirection, bundled VM and default UI mode.
 */
public class FlexeraLaxProperties extends LaxProperties {

    public FlexeraLaxProperties(String applicationName, String resourceDir, boolean withConsole, boolean withLogs,
            String jitName, boolean quitOtherApps, String javaExePath, String mainClass, String classPath,
            String commandLineArgs, String uiMode, int outputFlags) {
        setProperty("lax.application.name", applicationName);
        setProperty("lax.resource.dir", resourceDir);
        String redirect = withConsole ? "console" : "";
        setProperty("lax.stdout.redirect", withLogs ? applicationName + ".out" : redirect);
        setProperty("lax.stderr.redirect", withLogs ? applicationName + ".err" : redirect);
        if (jitName != null) {
            setProperty("lax.nl.java.compiler", jitName);
        }
        setOptional("lax.nl.current.vm", javaExePath);
        setOptional("lax.main.class", mainClass);
        setOptional("lax.class.path", classPath);
        setOptional("lax.command.line.args", commandLineArgs);
        setProperty("lax.installer.windows.ui.default", uiMode);
    }

    private void setOptional(String key, String value) {
        if (value != null && value.length() > 0) {
            setProperty(key, value);
        }
    }
}
