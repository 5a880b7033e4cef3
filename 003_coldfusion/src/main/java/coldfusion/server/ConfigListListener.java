package coldfusion.server;

/** Told when a ConfigList it listens to changes. */
public interface ConfigListListener {
    void listModified(ConfigList list);
}
