package unnamed;

/** Turns a resource path of a piece into the path it has in another setting (e.g. a merge). */
public interface ResourcePathTranslator {

    String translate(String resourcePath);
}
