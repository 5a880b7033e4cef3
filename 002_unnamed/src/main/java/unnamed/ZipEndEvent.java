package unnamed;

import java.util.EventObject;

/** A piece has added its resources to the installer archive being built. */
public class ZipEndEvent extends EventObject {

    public ZipEndEvent(Object source) {
        super(source);
    }
}
