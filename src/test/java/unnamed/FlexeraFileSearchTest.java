package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlexeraFileSearchTest {

    @Test
    void findsNamesByWildcardDownTheTree(@TempDir File dir) throws Exception {
        new File(dir, "a/b").mkdirs();
        new File(dir, "x.jar").createNewFile();
        new File(dir, "a/b/y.jar").createNewFile();
        new File(dir, "a/b/y.txt").createNewFile();
        new File(dir, "a/z.jar").mkdir();

        FlexeraFileSearch search = new FlexeraFileSearch();
        search.setRootPath(dir.getPath());
        search.setPathPattern("*.jar");
        search.setMatchPatterns(true);
        search.setRecursive(true);
        assertTrue(search.search());

        List<String> found = new ArrayList<>();
        for (Object match : search.getMatches()) {
            found.add(new File((String) match).getCanonicalFile().getPath().substring(dir.getCanonicalPath().length()));
        }
        Collections.sort(found);
        assertEquals(List.of("/a/b/y.jar", "/a/z.jar", "/x.jar"), found);
    }

    @Test
    void exactNamesAndNothingFound(@TempDir File dir) throws Exception {
        new File(dir, "keep.txt").createNewFile();
        FlexeraFileSearch search = new FlexeraFileSearch();
        search.setRootPath(dir.getPath());
        search.setPathPattern("keep.*");
        assertFalse(search.search());
        search.setPathPattern("keep.txt");
        assertTrue(search.search());
    }
}
