package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableManager;
import org.junit.jupiter.api.Test;

/** The Execute Command action. */
class ExecTest {

    @Test
    void runsTheCommandAndKeepsItsOutputAndExitCodeInVariables() throws Exception {
        Exec exec = new Exec();
        exec.setCommandLineArgs("/bin/sh -c \"echo out; echo err 1>&2; exit 3\"");

        IAStatus status = exec.installSelf();

        VariableManager variables = VariableManager.getInstance();
        assertEquals(IAStatus.SUCCESS, status.getSuccessLevel());
        assertEquals("out", variables.substitute("$EXECUTE_STDOUT$").trim());
        assertEquals("err", variables.substitute("$EXECUTE_STDERR$").trim());
        assertEquals("3", variables.substitute("$EXECUTE_EXITCODE$"));
    }

    @Test
    void aCommandThatCannotStartIsAnError() throws Exception {
        Exec exec = new Exec();
        exec.setCommandLineArgs("/no/such/program");

        assertEquals(IAStatus.ERROR, exec.installSelf().getSuccessLevel());
    }
}
