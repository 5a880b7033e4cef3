package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ZGSysTest {

    @Test
    void outputCanBeSwitchedOffAroundAPrompt() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            ZGSys.initialize();
            ZGSys.out.println("one");
            ZGSys.setOutputEnabled(false);
            ZGSys.out.println("hidden");
            ZGSys.consoleOut.println("prompt");
            ZGSys.setOutputEnabled(true);
            ZGSys.setConsoleOutputEnabled(false);
            ZGSys.ac.println("hidden too");
            ZGSys.setConsoleOutputEnabled(true);
            ZGSys.out.println("two");
        } finally {
            System.setOut(out);
            ZGSys.initialize();
        }
        assertEquals("one\nprompt\ntwo\n", buf.toString().replace("\r", ""));
    }
}
