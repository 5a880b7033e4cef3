package unnamed;

/**
 * A run-time variable the installer itself owns (IA_ROLLBACK, IA_MAINTENANCE_OPTION, ...). It stays
 * in the variable table as an object (see UpdatableVariable); a value set through the variable
 * table is taken only while the installer has made the variable writable, so projects and response
 * files cannot change it.
 */
public class InstallVariable implements UpdatableVariable {
    private Object value;
    private boolean writable;

    public InstallVariable() {
        this("");
    }

    /** A new variable is writable until the installer has set it and locks it. */
    public InstallVariable(Object initialValue) {
        value = initialValue == null ? "" : initialValue;
        writable = true;
    }

    public void update(Object newValue) {
        if (writable) {
            value = newValue == null ? "" : newValue;
            changed = true;
        }
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value as the installer does, whether or not the variable is writable. */
    public void setValue(Object newValue) {
        value = newValue == null ? "" : newValue;
        changed = true;
    }

    private boolean changed;

    /** Whether the value was set since the flag was last cleared. */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public void setModifiable(boolean modifiable) {
        setWritable(modifiable);
    }

    public void setUnlocked(boolean unlocked) {
        setWritable(unlocked);
    }

    private boolean persistent = true;

    /** Whether the variable is saved with the others (installvariables.properties) for the uninstaller. */
    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setOverridable(boolean overridable) {
        setWritable(overridable);
    }

    public void setWriteOverride(boolean override) {
        setWritable(override);
    }

    /** Callers hold the variable (true) while they assign it and release it (false) afterwards. */
    public void setLocked(boolean locked) {
        setWritable(locked);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
