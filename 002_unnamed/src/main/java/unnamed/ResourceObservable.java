package unnamed;

import java.util.Observable;

/**
 * Tells the ResourceManager's observers when project resources were resolved or removed.
 * setChanged is protected in Observable; this opens it to the manager.
 */
public class ResourceObservable extends Observable {

    public void markChanged(boolean changed) {
        setChangedState(changed);
    }

    public void setChangedState(boolean changed) {
        if (changed) {
            setChanged();
        } else {
            clearChanged();
        }
    }
}
