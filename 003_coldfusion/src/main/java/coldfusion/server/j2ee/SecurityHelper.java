package coldfusion.server.j2ee;

import java.io.File;

/** The files of the server's Java security set-up: jvm.config, the policy file and the JAAS policy. */
public class SecurityHelper {
    private final File jvmConfig;
    private final File policy;
    private final File jaasPolicy;
    private final boolean commandLine;

    public SecurityHelper(String jvmConfig, String policy, String jaasPolicy, boolean commandLine) {
        this.jvmConfig = new File(jvmConfig);
        this.policy = new File(policy);
        this.jaasPolicy = new File(jaasPolicy);
        this.commandLine = commandLine;
    }
}
