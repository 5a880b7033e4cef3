package unnamed;

import java.io.File;

/** Picks the handler that unpacks a project archive. */
public class ProjectArchiveHandlers {

    public static final ProjectArchiveHandlers DEFAULT = new ProjectArchiveHandlers();

    public ProjectArchiveHandler forFile(File archive) {
        return new ProjectArchiveHandler(archive);
    }
}
