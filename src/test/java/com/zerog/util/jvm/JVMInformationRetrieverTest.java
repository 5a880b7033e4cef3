package com.zerog.util.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class JVMInformationRetrieverTest {

    private final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    @Test
    void childVmAnswersForItself() {
        JVMInformationRetriever retriever = new JVMInformationRetriever();
        assertEquals(new File(System.getProperty("java.home")).getAbsolutePath(), new File(retriever.getJavaHome(java)).getAbsolutePath());

        Vector filters = new Vector();
        filters.add("1.4*");
        assertFalse(new Validator(filters).validateVM(java));
        filters.add(Runtime.version().feature() + "*");
        assertTrue(new Validator(filters).validateVM(java));
        assertTrue(new Validator().validateVM(java));
    }

    @Test
    void missingVmGivesNoAnswer() {
        JVMInformationRetriever retriever = new JVMInformationRetriever();
        assertNull(retriever.getJavaHome("/no/such/java"));
        assertFalse(new Validator().validateVM("/no/such/java"));
    }
}
