package unnamed;

import java.util.List;

/** A panel whose own buttons (check boxes, radio buttons) follow the right-to-left orientation of the installer's locale. */
public interface BidiButtonProvider {
    /** Adds the panel's buttons to the list. */
    void provideBidiButtons(List buttons);
}
