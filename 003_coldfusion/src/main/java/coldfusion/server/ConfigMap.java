package coldfusion.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A settings map of a service. Each change (put, remove, clear) is reported to its listeners, so
 * the owning service can store its settings.
 */
public class ConfigMap extends LinkedHashMap {
    private static final long serialVersionUID = 1L;

    private transient List<ConfigMapListener> listeners = new ArrayList<>();
    private transient String name;

    public ConfigMap() {
    }

    public ConfigMap(Map m) {
        super(m);
    }

    /** Names this map and makes the listener its only one. */
    public void init(ConfigMapListener listener, String name) {
        this.name = name;
        setConfigMapListener(listener);
    }

    public String getName() {
        return name;
    }

    public void setConfigMapListener(ConfigMapListener listener) {
        listeners.clear();
        addConfigMapListener(listener);
    }

    public void addConfigMapListener(ConfigMapListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConfigMapListener(ConfigMapListener listener) {
        listeners.remove(listener);
    }

    public Object put(Object key, Object value) {
        Object old = super.put(key, value);
        fireModified();
        return old;
    }

    public Object remove(Object key) {
        Object old = super.remove(key);
        fireModified();
        return old;
    }

    public void clear() {
        super.clear();
        fireModified();
    }

    protected void fireModified() {
        // the listener list is null while LinkedHashMap's constructor copies the first entries
        if (listeners != null) {
            for (ConfigMapListener l : new ArrayList<>(listeners)) {
                l.mapModified(this);
            }
        }
    }
}
