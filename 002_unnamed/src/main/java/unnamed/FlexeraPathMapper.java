package unnamed;

import java.io.File;
import java.io.IOException;

/** Gives the file an archive entry is extracted to; null skips the entry. */
public interface FlexeraPathMapper {

    File resolve(String entryPath) throws IOException;
}
