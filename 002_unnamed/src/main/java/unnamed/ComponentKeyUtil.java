/*
 * Builds a ComponentKey from the id, version and location attributes of an XML node, given
 * directly or as the delegate of a Delegating object.
 */
package unnamed;

import com.zerog.registry.UUID;

public class ComponentKeyUtil implements RegistryXmlConstants
{
  public static ComponentKey keyOf(Delegating delegating)
  {
    return parseComponentKey((XmlNode)delegating.getDelegate());
  }

  public static ComponentKey parseComponentKey(XmlNode node)
  {
    String uuidStr = node.getAttribute("id");
    String versionStr = node.getAttribute("version");
    String deployedStr = node.getAttribute("location");

    // Only the id is required; version and location may be null and are stored as they are.
    if (uuidStr == null) {
      throw new IllegalArgumentException("Invalid component has no ID: " + node);
    }

    ComponentKey key = new ComponentKey();
    key.setLocation(deployedStr);
    key.setUUID(UUID.getInstance(uuidStr));
    key.setVersion(versionStr);
    return key;
  }
}
