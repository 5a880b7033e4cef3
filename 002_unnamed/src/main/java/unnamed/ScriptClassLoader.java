package unnamed;

/**
 * Defines the class of a project saved as a compiled script (the legacy .iap format) from its
 * bytes, so that its static loadScript method can build the installer. With a fresh loader each
 * load defines its class anew.
 */
public class ScriptClassLoader extends ClassLoader {

    private static ScriptClassLoader instance;

    private ScriptClassLoader() {
        super(ScriptClassLoader.class.getClassLoader());
    }

    public static synchronized ScriptClassLoader getInstance(boolean fresh) {
        if (instance == null || fresh) {
            instance = new ScriptClassLoader();
        }
        return instance;
    }

    public Class loadScriptClass(byte[] classBytes) {
        return defineClass(null, classBytes, 0, classBytes.length);
    }
}
