package unnamed;

/**
 * The native-library loader of a pure-Java installer (every platform but Windows): such an
 * installer ships no native library, so there is nothing to load from any place.
 */
public class FlexeraPureFileSystemInformation implements NativeLibraryLoader {
    public void loadFromResourceDir() {
    }

    public void loadFromClassPath() {
    }

    public void loadFromNativeTools() {
    }
}
