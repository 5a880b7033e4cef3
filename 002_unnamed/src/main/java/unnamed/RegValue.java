/*
 * A named registry value whose data can be read and replaced.
 */
package unnamed;

public interface RegValue extends RegItem {
    Object getData( ) throws RegistryException;

    boolean setData( Object newData )
        throws RegistryException;
}
