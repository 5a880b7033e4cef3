package unnamed;

/**
 * A registry key: counts of its sub keys and values, plus reading, writing and deleting values.
 */
public interface RegKey extends RegItem {
   /**
    * The number of sub keys of this key.
    *
    * @return Returns the number of sub keys 
    */

    int getSubKeyCount() throws RegistryException;


   /**
    * The number of values of this key.
    *
    * @return Returns the number of values 
    */

    int getValueCount() throws RegistryException;


    void writeValue(RegValue value) throws RegistryException; 
    RegValue getValue( String sValueName ) throws RegistryException;
    void deleteValue( RegValue value ) throws RegistryException;
}
