package unnamed;

/**
 * Told by ProjectXmlLoader how a project load goes: once per piece read, and once with the
 * message when the project cannot be loaded.
 */
public interface ProjectLoadListener {
    void pieceLoaded(String pieceName);

    void loadError(String message);
}
