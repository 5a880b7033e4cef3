package unnamed;

import com.zerog.ia.installer.InstallComponent;

/**
 * A component entry of the product registry that an install uses instead of installing the
 * component again: the entry, the project's component it stands for and the product it belongs to.
 */
public class RegistryComponent {

    private final IComponentDescriptor descriptor;
    private InstallComponent installComponent;
    private String productId;
    private String productName;

    public RegistryComponent(IComponentDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public IComponentDescriptor getDescriptor() {
        return descriptor;
    }

    public InstallComponent getInstallComponent() {
        return installComponent;
    }

    public void setInstallComponent(InstallComponent installComponent) {
        this.installComponent = installComponent;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return descriptor + " (" + productName + ")";
    }
}
