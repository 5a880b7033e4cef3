package coldfusion.runtime;

/** A value whose elements a spread (...value) expands into separate arguments. */
public interface CFIterable extends Iterable {
}
