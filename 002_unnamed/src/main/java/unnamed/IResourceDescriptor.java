package unnamed;

import com.zerog.registry.Descriptor;

/**
 * A file that a component installed.
 */
public interface IResourceDescriptor extends Descriptor
{
    void setKeyfile( boolean keyfile );
}
