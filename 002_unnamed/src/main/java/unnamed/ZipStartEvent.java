package unnamed;

import java.util.EventObject;

/** A piece starts adding its resources to the installer archive being built. */
public class ZipStartEvent extends EventObject {

    public ZipStartEvent(Object source) {
        super(source);
    }
}
