package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.installer.PatternAtom;
import com.zerog.ia.installer.SimplePatternMatcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The include/exclude rules that choose the files a pattern-matching archive action takes.
 */
class PatternMatchingTest {

    @Test
    void includesAndExcludesByNameAndPath(@TempDir Path dir) throws Exception {
        for (String name : new String[] {"a.jar", "README", "lib/b.JAR", "lib/old/c.jar", "lib/x/y/d.jar", "doc/e.txt"}) {
            Path p = dir.resolve(name);
            Files.createDirectories(p.getParent());
            Files.writeString(p, name);
        }
        SimplePatternMatcher matcher = new SimplePatternMatcher();
        Vector include = new Vector();
        include.add(new PatternAtom("*.jar", false));
        include.add(new PatternAtom("doc/*.txt", true));
        Vector exclude = new Vector();
        exclude.add(new PatternAtom("lib/old/**", true));
        matcher.setIncludePatterns(include);
        matcher.setExcludePatterns(exclude);

        List<String> taken = new ArrayList<String>();
        for (Object f : matcher.getFileList(dir.toFile())) {
            taken.add(dir.relativize(((File)f).toPath()).toString().replace(File.separatorChar, '/'));
        }
        assertEquals(List.of("a.jar", "doc/e.txt", "lib/b.JAR", "lib/x/y/d.jar"), taken);

        // case sensitive: "*.jar" no longer takes b.JAR; '*' stops at '/', '**/' may match no folder
        ((PatternAtom)include.get(0)).setValue(PatternAtom.CASE_SENSITIVE, "Yes");
        File source = dir.toFile();
        assertEquals(false, matcher.isMatch(new File(source, "lib/b.JAR"), source));
        assertEquals(false, new PatternAtom("lib/*.jar", true).matches("lib/x/y/d.jar"));
        assertEquals(true, new PatternAtom("lib/**/d.jar", true).matches("lib/d.jar"));
        assertEquals(true, new PatternAtom("lib/?.jar", true).matches("lib/b.jar"));
    }
}
