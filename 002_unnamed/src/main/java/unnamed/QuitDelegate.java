package unnamed;

import java.io.File;

/** Handles the application requests of the platform (about, open, print, quit) for the installer window. */
public interface QuitDelegate {
    void aboutRequested();

    void openDocumentRequested(File file);

    void printDocumentRequested(File file);

    void quitRequested();

    void addZGQuitApprovalListener(QuitApprovalListener listener);

    void removeZGQuitApprovalListener(QuitApprovalListener listener);
}
