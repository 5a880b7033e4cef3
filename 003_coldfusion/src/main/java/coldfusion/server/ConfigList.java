package coldfusion.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A settings list of a service; each change is reported to its listeners. */
public class ConfigList extends ArrayList {
    private static final long serialVersionUID = 1L;

    private transient List<ConfigListListener> listeners = new ArrayList<>();

    public ConfigList() {
    }

    public ConfigList(Collection c) {
        super(c);
    }

    public void addConfigListListener(ConfigListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean add(Object o) {
        boolean changed = super.add(o);
        fireModified();
        return changed;
    }

    public Object remove(int index) {
        Object old = super.remove(index);
        fireModified();
        return old;
    }

    public boolean remove(Object o) {
        boolean changed = super.remove(o);
        fireModified();
        return changed;
    }

    public void clear() {
        super.clear();
        fireModified();
    }

    protected void fireModified() {
        if (listeners != null) {
            for (ConfigListListener l : new ArrayList<>(listeners)) {
                l.listModified(this);
            }
        }
    }
}
