package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zerog.common.java.io.FileUtil;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZGUtilTest {

    @Test
    void detectsLinuxAndTheRunningJvm() {
        assumeTrue(System.getProperty("os.name").startsWith("Linux"));
        assertTrue(ZGUtil.UNIX);
        assertTrue(ZGUtil.UNIX_LINUX);
        assertFalse(ZGUtil.WIN32);
        assertFalse(ZGUtil.MACOSX);
        assertTrue(ZGUtil.runningOnPlatform("Linux"));
        assertFalse(ZGUtil.runningOnPlatform("Windows 10"));
        int feature = Runtime.version().feature();
        assertTrue(ZGUtil.isJava9AndAbove());
        assertEquals(feature >= 16, ZGUtil.isJava16AndAbove());
        assertEquals(feature >= 21, ZGUtil.isJava21AndAbove());
    }

    @Test
    void zipArchivePathsAreRelativeWithForwardSlashesAndEncoded() {
        assertEquals("dir/sub/f.txt", ZGUtil.makeZipArchivePath("\\dir\\\\sub\\", "f.txt"));
        assertEquals("C_/a", ZGUtil.makeZipArchivePath("C:", "a"));
        assertEquals("a/caf@u00E9 @u0040x", ZGUtil.makeZipArchivePath("a", "caf\u00e9 @x"));
        assertEquals("a/caf\u00e9 @x", ZGUtil.defaultZipDecoding("a/caf@u00E9 @u0040x"));
        assertEquals("a", ZGUtil.makeZipArchivePath("a", null, false));
    }

    @Test
    void trailingSlashesGoButARootStays() {
        assertEquals("/a/b", ZGUtil.removeTrailingSlashes("/a/b//"));
        assertEquals("/", ZGUtil.removeTrailingSlashes("///"));
        assertEquals("", ZGUtil.removeTrailingSlashes(null));
        assertEquals("a/b", ZGUtil.removeLeadingSlashes("//a/b"));
    }

    /** A rule taken off a piece leaves a valid expression, and an ID that another ID starts with is not cut from it. */
    @Test
    void aRemovedRuleIdLeavesAValidExpression() {
        assertEquals("Rule2_b && Rule1_ab", ZGUtil.reconstructRuleExpression("Rule1_a && Rule2_b && Rule1_ab", "Rule1_a"));
        assertEquals("Rule1_ab && Rule2_b", ZGUtil.reconstructRuleExpression("Rule1_ab && Rule1_a && Rule2_b", "Rule1_a"));
    }

    @Test
    void externalPropertiesSurviveEncodeAndDecode() {
        String value = "one\ntwo\tthree \"quoted\" back\\slash\r\f \u00e9";
        String encoded = ZGUtil.encodeExternalProperty(value, '\\');
        assertFalse(encoded.contains("\n") || encoded.contains("\t"));
        assertEquals(value, ZGUtil.decodeExternalProperty(encoded));
        assertEquals("A", ZGUtil.decodeExternalProperty("\\u0041"));
        assertEquals("\\u00zz", ZGUtil.decodeExternalProperty("\\u00zz"));
    }

    @Test
    void commandExecGivesOutputAndExitCode() {
        assumeTrue(ZGUtil.UNIX);
        ZGUtil.CommandResult result = ZGUtil.commandExec("/bin/sh", new String[] {"-c", "echo out; echo err 1>&2; exit 3"}, true);
        assertTrue(result.started);
        assertEquals(3, result.exitCode);
        assertEquals("out\n", result.output.toString());
        assertEquals("err\n", result.errorOutput.toString());

        assertFalse(ZGUtil.commandExec("/no/such/program", new String[0], true).started);
    }

    @Test
    void execCommandLineSplitsQuotedArguments(@TempDir File dir) throws Exception {
        assumeTrue(ZGUtil.UNIX);
        File out = new File(dir, "a b.txt");
        assertTrue(ZGUtil.execCommandLine("/bin/sh -c 'echo \"$0\" > \"$1\"' 'two words' \"" + out.getPath() + "\"", true, null, false));
        assertEquals("two words\n", Files.readString(out.toPath()));
    }

    @Test
    void recursiveDeleteRemovesALinkButNotWhatItPointsTo(@TempDir File dir) throws Exception {
        File outside = new File(dir, "outside");
        outside.mkdirs();
        Files.writeString(new File(outside, "keep.txt").toPath(), "kept");
        File tree = new File(dir, "tree");
        new File(tree, "sub").mkdirs();
        Files.writeString(new File(tree, "sub/a.txt").toPath(), "a");
        Files.createSymbolicLink(new File(tree, "sub/link").toPath(), outside.toPath());

        FileUtil.deleteRecursively(tree);

        assertFalse(tree.exists());
        assertEquals("kept", Files.readString(new File(outside, "keep.txt").toPath()));
    }
}
