package com.zerog.util.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import org.junit.jupiter.api.Test;

class JVMInformationRetrieverTest {

    private final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    @Test
    void childVmAnswersForItself() {
        JVMInformationRetriever retriever = new JVMInformationRetriever();
        assertEquals(new File(System.getProperty("java.home")).getAbsolutePath(), new File(retriever.getJavaHome(java)).getAbsolutePath());
    }

    @Test
    void missingVmGivesNoAnswer() {
        JVMInformationRetriever retriever = new JVMInformationRetriever();
        assertNull(retriever.getJavaHome("/no/such/java"));
    }
}
