package coldfusion.runtime;

/** Something that describes itself with a metadata structure (functions, components). */
public interface Metadata {
    Object getMetadata() throws Throwable;
}
