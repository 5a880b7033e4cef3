package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files a build put into the installer more than once, by the MD5 of their content; written
 * into the installer as "duplicatesMD5s" (one "md5 entry-name" line each).
 */
public class DuplicateTracker {

    private static DuplicateTracker instance;

    private final Map duplicates = new LinkedHashMap();

    public static synchronized DuplicateTracker getInstance() {
        if (instance == null) {
            instance = new DuplicateTracker();
        }
        return instance;
    }

    /** The recorded duplicates as text; with reset the record starts over for the next build. */
    public synchronized InputStream getDuplicatesMd5Stream(boolean reset) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = duplicates.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        }
        if (reset) {
            duplicates.clear();
        }
        return new ByteArrayInputStream(sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
