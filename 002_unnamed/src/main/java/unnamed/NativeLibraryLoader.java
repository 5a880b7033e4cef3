package unnamed;

/*
 * Loads a native library from one of the places it is shipped: the installer's resource directory,
 * a "resource" directory on the class path, or the designer's nativetools directory.
 */
public interface NativeLibraryLoader
{
    void loadFromResourceDir();

    void loadFromClassPath();

    void loadFromNativeTools();
}
