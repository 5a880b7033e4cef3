package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.junit.jupiter.api.Test;

class TemporaryDirectoryTest {

    @Test
    void commonDirectoryLivesUnderTheSystemOneUntilWipedOut() throws Exception {
        File system = TemporaryDirectory.getSystemInstance();
        assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(), system.getAbsoluteFile());

        File common = TemporaryDirectory.getCommonInstance();
        assertTrue(common.isDirectory());
        assertEquals(system.getAbsoluteFile(), common.getParentFile().getAbsoluteFile());
        new File(common, "sub").mkdir();
        new File(common, "sub/f").createNewFile();
        assertEquals(common, TemporaryDirectory.getCommonInstance());

        TemporaryDirectory.wipeOutAutoDeleteInstances();
        assertFalse(common.exists());
        File next = TemporaryDirectory.getCommonInstance();
        assertNotEquals(common, next);
        TemporaryDirectory.wipeOutAutoDeleteInstances();
    }
}
