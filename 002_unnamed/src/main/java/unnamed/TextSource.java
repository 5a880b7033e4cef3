package unnamed;

/**
 * Something that supplies a text: its toString.
 */
public interface TextSource {
}
