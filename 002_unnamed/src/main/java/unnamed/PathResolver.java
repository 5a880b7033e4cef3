package unnamed;

import java.io.File;

/** Turns a path into a file, relative paths against the folder the program runs in. */
public class PathResolver {

    public static File resolve(String path) {
        return new File(path).getAbsoluteFile();
    }
}
