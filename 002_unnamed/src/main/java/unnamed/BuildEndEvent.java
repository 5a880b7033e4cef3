package unnamed;

import java.util.EventObject;

/** An action has finished adding its files to the installer being built. */
public class BuildEndEvent extends EventObject {

    public BuildEndEvent(Object source) {
        super(source);
    }
}
