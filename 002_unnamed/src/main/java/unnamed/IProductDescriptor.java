package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

/**
 * An installed product in the product registry.
 */
public interface IProductDescriptor extends Descriptor
{
    UUID getUuid();

    FeatureDescriptor addFeatureDescriptor( FeatureDescriptor d );

    FeatureDescriptor removeFeatureDescriptor( FeatureDescriptor d );

    String getCopyright();

    void setCopyright( String copyright );

    String getDescription();

    void setDescription( String description );

    String getInfoUrl();

    void setInfoUrl( String url );

    String getSupportUrl();

    void setSupportUrl( String url );

    IVendorDescriptor getVendor();

    void setVendor( IVendorDescriptor vendor );

    /** Makes the vendor the product's vendor (as read from a repository) and returns it. */
    default IVendorDescriptor addVendorDescriptor( IVendorDescriptor vendor )
    {
        setVendor( vendor );
        return vendor;
    }

    UUID getUpgradeId();

    void setUpgradeId( UUID upgradeId );
}
