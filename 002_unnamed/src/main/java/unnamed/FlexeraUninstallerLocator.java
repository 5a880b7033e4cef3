package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.registry.FeatureDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Contains routines for resolving a ComponentDependency to the location
 *  of the root executable needed to uninstall the product containing
 *  the dependency.
 */

public class FlexeraUninstallerLocator {

    private FlexeraRegistryComponent findMatchingProduct(ComponentDependency dep) {
        Vector products = new Vector();
        DefaultRegistryHandler p = DefaultRegistryHandler.getInstance();
        // The first product in registry search order that matches wins, even if others match.
        Enumeration searchResults = p.search(p.getDefaultQuery());
        while (searchResults.hasMoreElements()) {
            FlexeraRegistryComponent product = (FlexeraRegistryComponent) searchResults.nextElement();
            System.err.println(product);
            if (dep.matches(product)){
                return product;
            }
        }
        return null;
    }

    private Vector findProductsContaining(FlexeraRegistryEntry cand) {
        Vector matching = new Vector();
        FlexeraRegistryViewImpl ui = (FlexeraRegistryViewImpl) DefaultRegistryHandler.getInstance().getRegistryView();
        for (Enumeration products = ui.getProducts(); products != null && products.hasMoreElements();) {
            FlexeraRegisteredProduct prod = (FlexeraRegisteredProduct) products.nextElement();
            for (Enumeration featureIds = ui.getFeaturesOfProduct(prod); featureIds.hasMoreElements();) {
                FeatureDescriptor featId = (FeatureDescriptor) featureIds.nextElement();
                // Components may be null for a feature and are skipped; the product is added once
                // for each matching component.
                for (Enumeration components = ui.getComponentsOfFeature(featId); components != null && components.hasMoreElements();) {
                    FlexeraRegistryComponent comp = (FlexeraRegistryComponent) components.nextElement();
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

    private String findUninstallLocation(FlexeraRegisteredProduct regProd) {
        String loc = null;
        FlexeraRegistryView ui = DefaultRegistryHandler.getInstance().getRegistryView();
        for (Enumeration fds = ui.getFeaturesOfProduct(regProd); fds.hasMoreElements();) {
            FeatureDescriptor fd = (FeatureDescriptor) fds.nextElement();
            for (Enumeration cs = ui.getComponentsOfFeature(fd); cs != null && cs.hasMoreElements();) {
                FlexeraRegistryEntry component = (FlexeraRegistryEntry) cs.nextElement();
                // The first component with "uninstall" in its name, ignoring case, gives the
                // location.
                if (component.getName().toLowerCase().indexOf("uninstall") != -1) {
                    FlexeraPropertyDelegate d = (FlexeraPropertyDelegate) component.getDelegate();
                    return d.getProperty("location");
                }
            }
        }
        return loc;
    }

    /**
     * Given a dependency, returns the uninstaller full path / location
     * if found. If none found, returns null.
     * @param dep ComponentDependency
     *
     * @return FlexeraUninstallerLocation
     */
    public FlexeraUninstallerLocation locate(ComponentDependency dep) {
        String uninstallLoc = null;
        dep.getGuid();
        FlexeraRegistryComponent cand = findMatchingProduct(dep);
        // cand may be null here, and then is passed on unchecked.
        Vector matching = findProductsContaining(cand);
        printAll(matching);
        Enumeration matchingIt = matching.elements();
        // Products are tried in order and the search stops at the first one with a location.
        while (matchingIt.hasMoreElements() && uninstallLoc == null) {
            FlexeraRegisteredProduct match = (FlexeraRegisteredProduct) matchingIt.nextElement();
            uninstallLoc =  findUninstallLocation(match);
        }
        // Null if either no product matched or no uninstaller was found.
        if (uninstallLoc == null || cand == null) {
            return null;
        }
        return new FlexeraUninstallerLocation(uninstallLoc, cand);
    }
}
