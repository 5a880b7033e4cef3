package coldfusion.server;

/** Told when a ConfigMap it listens to changes. */
public interface ConfigMapListener {
    void mapModified(ConfigMap map);
}
