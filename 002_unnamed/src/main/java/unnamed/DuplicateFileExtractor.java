package unnamed;

import java.util.Vector;

import com.zerog.ia.installer.exceptions.ListenerUnknownException;

/**
 * Extracts the files an installer holds only once although several actions install them (the
 * build keeps one copy, listed by MD5 in "duplicatesMD5s"). Its start events name the set being
 * extracted, so the progress panel can show it.
 */
public class DuplicateFileExtractor {
    private static final DuplicateFileExtractor instance = new DuplicateFileExtractor();

    private final Vector listeners = new Vector();

    public static DuplicateFileExtractor getInstance() {
        return instance;
    }

    public void addListener(Object listener) throws ListenerUnknownException {
        if (!(listener instanceof ProgressEventListener)) {
            throw new ListenerUnknownException(String.valueOf(listener));
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /** The time share of extracting the named set; the copies come with the actions' own estimates. */
    public float getEstimatedTimeToInstall(String setName) {
        return 0.0f;
    }
}
