package unnamed;

import com.zerog.registry.FeatureDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds, in the product registry of this system, the components with a given id (and, when a
 * matching value is set, that name), and the product the first of them belongs to.
 */
public class RegistryLookup implements Runnable {

    private String guid;
    private String matchingValue;
    private String productId;
    private String productName;
    private final Vector components = new Vector();

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMatchingValue(String matchingValue) {
        this.matchingValue = matchingValue;
    }

    public void run() {
        components.removeAllElements();
        ProductRegistry registry = DefaultRegistryHandler.getInstance().getRegistryView();
        Enumeration products = registry.getProducts();
        while (products != null && products.hasMoreElements()) {
            IProductDescriptor product = (IProductDescriptor) products.nextElement();
            Enumeration features = registry.getFeaturesOfProduct(product);
            while (features != null && features.hasMoreElements()) {
                collect(registry, product, (FeatureDescriptor) features.nextElement());
            }
        }
    }

    private void collect(ProductRegistry registry, IProductDescriptor product, FeatureDescriptor feature) {
        Enumeration found = registry.getComponentsOfFeature(feature);
        while (found != null && found.hasMoreElements()) {
            IComponentDescriptor component = (IComponentDescriptor) found.nextElement();
            if (component.getUuid() != null && component.getUuid().toString().equals(guid)
                    && (matchingValue == null || matchingValue.equals(component.getName()))) {
                if (productId == null) {
                    productId = product.getUuid() == null ? null : product.getUuid().toString();
                    productName = product.getName();
                }
                components.addElement(new RegistryComponent(component));
            }
        }
        Enumeration subFeatures = registry.getSubFeatures(feature);
        while (subFeatures != null && subFeatures.hasMoreElements()) {
            collect(registry, product, (FeatureDescriptor) subFeatures.nextElement());
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Vector getComponents() {
        return components;
    }
}
