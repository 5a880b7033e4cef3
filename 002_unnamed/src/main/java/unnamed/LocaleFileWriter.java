package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes a locale (external property) file: a free header, then the properties, each with its
 * comment line. In SORTED mode the properties are written in key order when the file is closed,
 * in ORDERED mode as they are given. Keys reported as removed are listed in a closing comment.
 * The file is ISO-8859-1, as property files are; other characters come escaped.
 */
public class LocaleFileWriter {
    public static final int SORTED = 0;
    public static final int ORDERED = 1;

    private final int sortMode;
    private final PrintWriter out;
    private final List entries = new ArrayList();
    private List removedKeys;

    private LocaleFileWriter(int sortMode, File file) throws IOException {
        this.sortMode = sortMode;
        this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
    }

    public static LocaleFileWriter open(int sortMode, File file) throws IOException {
        return new LocaleFileWriter(sortMode, file);
    }

    public void setRemovedKeys(List removedKeys) {
        this.removedKeys = removedKeys;
    }

    public void print(Object text) {
        out.print(text);
    }

    public void println(Object text) {
        out.println(text);
    }

    public void println() {
        out.println();
    }

    public void writeProperty(String comment, String key, String value) {
        String[] entry = {comment, key, value};
        if (sortMode == SORTED) {
            entries.add(entry);
        } else {
            write(entry);
        }
    }

    private void write(String[] entry) {
        if (entry[0] != null && entry[0].length() > 0) {
            out.println("# " + entry[0]);
        }
        out.println(entry[1] + "=" + (entry[2] == null ? "" : entry[2]));
    }

    public void close() {
        Collections.sort(entries, (a, b) -> ((String[]) a)[1].compareTo(((String[]) b)[1]));
        for (int i = 0; i < entries.size(); i++) {
            write((String[]) entries.get(i));
        }
        if (removedKeys != null && !removedKeys.isEmpty()) {
            out.println();
            out.println("# Keys removed because no object of the project refers to them any more:");
            for (int i = 0; i < removedKeys.size(); i++) {
                out.println("#   " + removedKeys.get(i));
            }
        }
        out.close();
    }
}
