package coldfusion.runtime;

import java.io.File;
import java.util.Map;

/** The metadata of a component without running it. */
public final class MetadataUtils {
    private MetadataUtils() {
    }

    /** The component's NAME, PATH and the EXTENDS/IMPLEMENTS lists of its component tag. */
    public static Map getBasicComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName) throws Throwable {
        Struct md = new Struct();
        md.put("NAME", fullName);
        md.put("PATH", cfcFile.getPath());
        String src = new String(java.nio.file.Files.readAllBytes(cfcFile.toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)\\b(extends|implements)\\s*=\\s*[\"']([^\"']*)[\"']").matcher(src);
        while (m.find()) {
            md.put(m.group(1).toUpperCase(), m.group(2));
        }
        return md;
    }
}
