package unnamed;

import java.util.Observable;

/**
 * The observers of a build. setEnabled(true) lets the next notifyObservers reach them.
 */
public class BuildListenerList extends Observable {

    public void setEnabled(boolean enabled) {
        if (enabled) {
            setChanged();
        } else {
            clearChanged();
        }
    }
}
