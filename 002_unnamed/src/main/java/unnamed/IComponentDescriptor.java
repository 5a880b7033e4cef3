package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

/**
 * An installed component: its files are its resources, one of them the keyfile.
 */
public interface IComponentDescriptor extends Descriptor
{
    UUID getUuid();

    /** The component's id (getUuid). */
    default UUID getUniqueId()
    {
        return getUuid();
    }

    boolean isIdMissing();

    String getVendor();

    void setVendor( String vendor );

    IResourceDescriptor addResource( IResourceDescriptor resource );

    IResourceDescriptor removeResource( IResourceDescriptor resource );

    IResourceDescriptor getResource();

    void setResource( IResourceDescriptor resource );

    boolean matches( IComponentDescriptor other, boolean ignoreVersion );
}
