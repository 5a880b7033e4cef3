package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads the features a product has in the product registry: the product is found by its id and
 * the folder it was installed in; with subFeatures, the features below the top ones are listed
 * too (depth first).
 */
public class ProductFeatureReader {

    private final ProductRegistry registry;
    private final UUID productId;
    private final String productPath;
    private final boolean subFeatures;

    public ProductFeatureReader(ProductRegistry registry, UUID productId, String productPath, boolean subFeatures) {
        this.registry = registry;
        this.productId = productId;
        this.productPath = productPath;
        this.subFeatures = subFeatures;
    }

    public Vector getFeatures() {
        Vector features = new Vector();
        Enumeration products = registry == null ? null : registry.getProducts(productId);
        while (products != null && products.hasMoreElements()) {
            IProductDescriptor product = (IProductDescriptor) products.nextElement();
            if (productPath != null && product.getInstallationPath() != null
                    && !new java.io.File(productPath).equals(new java.io.File(product.getInstallationPath()))) {
                continue;
            }
            addAll(registry.getFeaturesOfProduct(product), features);
        }
        return features;
    }

    private void addAll(Enumeration found, Vector features) {
        while (found != null && found.hasMoreElements()) {
            FeatureDescriptor feature = (FeatureDescriptor) found.nextElement();
            features.addElement(feature);
            if (subFeatures) {
                addAll(registry.getSubFeatures(feature), features);
            }
        }
    }
}
