package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;

/**
 * The registry of installed products, their features, components and resources.
 */
public interface ProductRegistry
{
    void setDebug( boolean onOff );

    IProductDescriptor createProduct();

    IVendorDescriptor createVendor();

    FeatureDescriptor createFeature();

    IComponentDescriptor createComponent();

    IResourceDescriptor createResource();

    IProductDescriptor addProduct( IProductDescriptor pd );

    IProductDescriptor removeProduct( IProductDescriptor pd );

    FeatureDescriptor addFeatureToProduct( FeatureDescriptor fd, IProductDescriptor pd );

    FeatureDescriptor removeFeatureFromProduct( FeatureDescriptor fd, IProductDescriptor pd );

    FeatureDescriptor addFeatureToFeature( FeatureDescriptor fd, FeatureDescriptor parent );

    FeatureDescriptor removeFeatureFromFeature( FeatureDescriptor fd, FeatureDescriptor parent );

    IComponentDescriptor addComponentToFeature( IComponentDescriptor cd, FeatureDescriptor fd );

    IComponentDescriptor removeComponentFromFeature( IComponentDescriptor cd, FeatureDescriptor fd );

    IResourceDescriptor addResourceToComponent( IResourceDescriptor rd, IComponentDescriptor cd, boolean setAsResource );

    IResourceDescriptor removeResourceFromComponent( IResourceDescriptor rd, IComponentDescriptor cd );

    Enumeration getProducts();

    Enumeration getProducts( UUID id );

    Enumeration getFeaturesOfProduct( IProductDescriptor pd );

    Enumeration getSubFeatures( FeatureDescriptor fd );

    Enumeration getComponentsOfFeature( FeatureDescriptor fd );

    Enumeration getResources( IComponentDescriptor cd );

    Enumeration getAllComponents();

    Enumeration findComponents( UUID id );

    Enumeration findComponents( UUID id, String version );

    Enumeration findAllComponents( UUID id );

    FeatureDescriptor findFeature( String shortName, IProductDescriptor parent, String featureName );
}
