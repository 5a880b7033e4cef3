package com.zerog.util.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import unnamed.FlexeraCommand;

class CatalogTest {

    static class Unlisted extends FlexeraCommand {
        Unlisted() {
            super("true");
        }
    }

    @Test
    void onlyListedProgramsFoundOnThePathMayRun(@TempDir File dir) throws Exception {
        assumeTrue(Catalog.findProgram("id") != null);
        assertTrue(Catalog.getInstance().isCommandAvailable(FlexeraCommand.class));
        assertTrue(Catalog.getInstance().isCommandAvailable(id.class));
        assertThrows(FlexeraCommand.CommandException.class, Unlisted::new);

        File mine = new File(dir, "f");
        mine.createNewFile();
        int uid = (Integer) Files.getAttribute(mine.toPath(), "unix:uid");
        int gid = (Integer) Files.getAttribute(mine.toPath(), "unix:gid");
        assertEquals(uid, new id().getUserID());
        assertEquals(String.valueOf(gid), new id().getGroupIDs().firstElement());
        assertTrue(new id(id.REQUIRE_ALL_GROUPIDS).getGroupIDs().contains(String.valueOf(gid)));
    }

    @Test
    void programMissingFromThePathIsNotAvailable() {
        assumeTrue(Catalog.findProgram("swinstall") == null);
        assertFalse(Catalog.getInstance().isCommandAvailable(swinstall.class));
        assertThrows(FlexeraCommand.CommandException.class, () -> new swinstall(new String[0]));
    }

    @Test
    void aRerunThatCannotStartKeepsNoResultOfTheRunBefore() {
        FlexeraCommand command = new FlexeraCommand("/bin/sh", new String[] {"-c", "exit 0"});
        command.run();
        assertEquals(FlexeraCommand.STATE_COMPLETE, command.getState());
        assertEquals(0, command.getExitCode().intValue());

        command.setCommand("/no/such/program");
        command.run();
        assertEquals(FlexeraCommand.STATE_NOT_FOUND, command.getState());
        assertNull(command.getExitCode());
    }
}
