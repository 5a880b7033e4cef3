package unnamed;

import com.zerog.registry.Descriptor;

/**
 * The vendor of an installed product.
 */
public interface IVendorDescriptor extends Descriptor
{
}
