package coldfusion.compiler;

import java.io.File;
import java.util.List;

/** The files a compiled page was made from and their modification times then. */
public class PageDependencyInfo {
    public File page;
    public long pageLastModified;
    public File[] dependency;
    public long[] lastModified;

    public PageDependencyInfo(File page, long lastModified) {
        this.page = page;
        this.pageLastModified = lastModified;
    }

    public PageDependencyInfo(List files) {
        dependency = (File[]) files.toArray(new File[0]);
        lastModified = new long[dependency.length];
        for (int i = 0; i < dependency.length; i++) {
            lastModified[i] = dependency[i].lastModified();
        }
        if (dependency.length > 0) {
            page = dependency[0];
            pageLastModified = lastModified[0];
        }
    }
}
