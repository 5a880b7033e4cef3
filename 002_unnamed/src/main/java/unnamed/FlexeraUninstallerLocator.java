/*
 * Resolves a component dependency to the registered component that satisfies it, and returns it
 * only when a product containing that component also has an uninstall component with a location.
 * locate first takes the first descriptor from the default registry query that the dependency
 * matches. It then scans every product, feature and component of the registry view for products
 * holding that descriptor. Those products are checked in order for an uninstall location, and
 * diagnostic output goes to standard error.
 */
package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Contains routines for resolving a ComponentDependency to the location
 *  of the root executable needed to uninstall the product containing
 *  the dependency.
 */

public class FlexeraUninstallerLocator {

    /**
     * Returns the first search result the dependency matches, or null when none does; each result
     * examined is printed to standard error.
     */
    private IComponentDescriptor findMatchingProduct(ComponentDependency dep) {
        Vector products = new Vector();
        DefaultRegistryHandler p = DefaultRegistryHandler.getInstance();
        Enumeration searchResults = p.search(p.getDefaultQuery());
        while (searchResults.hasMoreElements()) {
            IComponentDescriptor product = (IComponentDescriptor) searchResults.nextElement();
            System.err.println(product);
            if (dep.matches(product)){
                return product;
            }
        }
        return null;
    }

    /**
     * Walks products, then their features, then their components, and adds a product once for each
     * component equal to the candidate, so a product listing the candidate under two features
     * appears twice.
     */
    private Vector findProductsContaining(Descriptor cand) {
        Vector matching = new Vector();
        XMLRegistryImpl ui = (XMLRegistryImpl) DefaultRegistryHandler.getInstance().getRegistryView();
        for (Enumeration products = ui.getProducts(); products != null && products.hasMoreElements();) {
            IProductDescriptor prod = (IProductDescriptor) products.nextElement();
            for (Enumeration featureIds = ui.getFeaturesOfProduct(prod); featureIds.hasMoreElements();) {
                FeatureDescriptor featId = (FeatureDescriptor) featureIds.nextElement();
                for (Enumeration components = ui.getComponentsOfFeature(featId); components != null && components.hasMoreElements();) {
                    IComponentDescriptor comp = (IComponentDescriptor) components.nextElement();
                    if (comp.equals(cand)) {
                        System.err.println("containment match in product" + prod);
                        matching.addElement(prod);
                    }
                }
            }
        }
        return matching;
    }

   private void printAll(Vector v) {
        Enumeration i = v.elements();
        while (i.hasMoreElements()) {
            System.err.println("next: "+i.nextElement());
        }
   }

    /**
     * Returns the location property of the first component whose name contains uninstall, or null
     * when no feature of the product has such a component; a null component enumeration counts as
     * empty.
     */
    private String findUninstallLocation(IProductDescriptor regProd) {
        String loc = null;
        ProductRegistry ui = DefaultRegistryHandler.getInstance().getRegistryView();
        for (Enumeration fds = ui.getFeaturesOfProduct(regProd); fds.hasMoreElements();) {
            FeatureDescriptor fd = (FeatureDescriptor) fds.nextElement();
            for (Enumeration cs = ui.getComponentsOfFeature(fd); cs != null && cs.hasMoreElements();) {
                Descriptor component = (Descriptor) cs.nextElement();
                // The name is lowered before the search, so a component named MyUninstaller
                // matches.
                if (component.getName().toLowerCase().indexOf("uninstall") != -1) {
                    RegistryElement d = (RegistryElement) component.getDelegate();
                    return d.getProperty("location");
                }
            }
        }
        return loc;
    }

    /**
     * Given a dependency, returns the matching component if the product
     * containing it has an uninstaller. If none found, returns null.
     * @param dep ComponentDependency
     *
     * @return FlexeraUninstallerLocation
     */
    public FlexeraUninstallerLocation locate(ComponentDependency dep) {
        String uninstallLoc = null;
        dep.getGuid();
        IComponentDescriptor cand = findMatchingProduct(dep);
        Vector matching = findProductsContaining(cand);
        printAll(matching);
        Enumeration matchingIt = matching.elements();
        // Stops at the first product that yields a location, and later matches are not examined.
        while (matchingIt.hasMoreElements() && uninstallLoc == null) {
            IProductDescriptor match = (IProductDescriptor) matchingIt.nextElement();
            uninstallLoc =  findUninstallLocation(match);
        }
        // The returned object carries the candidate component, not the uninstall location found
        // above; that location only decides whether anything is returned.
        if (uninstallLoc == null || cand == null) {
            return null;
        }
        return new FlexeraUninstallerLocation(cand.getName(), cand);
    }
}
