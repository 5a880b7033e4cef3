package unnamed;

/**
 * Told where a VM search looks now and which VMs it finds (a panel shows the search going on).
 */
public interface JvmSearchListener {
    void directoryChanged(String directory);

    void vmFound(String vmPath);
}
