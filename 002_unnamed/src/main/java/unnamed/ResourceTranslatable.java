package unnamed;

/** A piece holding resource paths of its own kind that a merge has to move. */
public interface ResourceTranslatable {

    /** Replaces each of its resource paths by what the translator makes of it. */
    void translateResources(ResourcePathTranslator translator);
}
