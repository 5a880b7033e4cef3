package unnamed;

/** The element and attribute names of the product registry's XML file. */
public interface RegistryXmlConstants {

    String REGISTRY_TAG = "registry";
    String PRODUCTS_TAG = "products";
    String COMPONENTS_TAG = "components";
    String PRODUCT_TAG = "product";
    String VENDOR_TAG = "vendor";
    String FEATURE_TAG = "feature";
    String COMPONENT_TAG = "component";
    String RESOURCE_TAG = "resource";
    String ID_ATTRIBUTE = "id";
    String REF_ID_ATTRIBUTE = "ref_id";
    String VERSION_ATTRIBUTE = "version";
    String LOCATION_ATTRIBUTE = "location";
}
