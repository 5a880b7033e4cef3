package unnamed;

import com.zerog.ia.api.pub.SimpleRegistryManager;

/**
 * Interface for Manager Class
 *
 */
public interface ExtendedRegistryManager extends SimpleRegistryManager {
  /**
   * Sets a Value
   */
  public boolean setValue(String keyName, String valueName, Object value,
      int type);

  /**
   * Retrieves a Value
   */
  public Object getValue(String keyName, String valueName, int type);

  /**
   * Delete Value
   */
  public boolean deleteValue(String keyName, String valueName, int type);

  /**
   * Does Key Exist ?
   */
  public boolean keyExists(String keyName, int type) throws RegistryException;

  /**
   * Does Value Exist ?
   */
  public boolean isValueSet(String keyName, int type);

  /**
   * Sets a boolean Value
   */
  public boolean setBooleanValue(String keyName, boolean value, int type);

}
