package unnamed;

/**
 * A variable value that stays in the variable table once set: setting the variable again hands
 * the new value to update instead of replacing the object.
 */
public interface UpdatableVariable {
    void update(Object value);
}
