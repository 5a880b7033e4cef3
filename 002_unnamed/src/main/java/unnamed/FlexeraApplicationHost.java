package unnamed;

/**
 * Where application-level requests (about, quit, open and print document) come from: listeners
 * added here are told of them.
 */
public interface FlexeraApplicationHost {

    void addListener(FlexeraApplicationListener listener);

    void removeListener(FlexeraApplicationListener listener);
}
