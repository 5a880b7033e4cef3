package unnamed;

import java.util.Collection;
import java.util.Vector;

import com.zerog.ia.installer.jvm.JVMSearchPath;
import com.zerog.util.jvm.Validator;

/**
 * Looks for Java VM installations (DefaultJvmSearcher does the work for VmLocator).
 */
public interface JvmSearcher {
    /** Adds the VMs found at the path whose launcher name is one of the patterns and which pass the validator. */
    void search(JVMSearchPath path, Vector exePatterns, Validator validator, Collection found);

    boolean matchesAnySuffix(String vmPath, Vector suffixes);

    /** The Java homes listed under the registry key (Windows); none elsewhere. */
    String[] findRegistryHomes(String keyName);

    void addListener(JvmSearchListener listener);

    void removeListener(JvmSearchListener listener);

    String getCurrentDirectory();

    void cancel();
}
