package unnamed;

import java.util.EventObject;

/** An action starts adding its files to the installer being built. */
public class BuildStartEvent extends EventObject {

    public BuildStartEvent(Object source) {
        super(source);
    }
}
