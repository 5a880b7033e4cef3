package coldfusion.jsp;

import jakarta.servlet.ServletContext;

import java.io.File;

/** The custom tags of a tag folder (the cftags init parameter): the .cfm/.cfc files in it. */
public class JRunTagLibraryInfo {
    private final File tagDir;
    private final String uri;

    JRunTagLibraryInfo(File tagDir, String uri) {
        this.tagDir = tagDir;
        this.uri = uri;
    }

    /** The library of the folder; null when the folder does not exist. */
    public static JRunTagLibraryInfo lookupTLI(File tagDir, ServletContext context, String uri) {
        return tagDir != null && tagDir.isDirectory() ? new JRunTagLibraryInfo(tagDir, uri) : null;
    }
}
