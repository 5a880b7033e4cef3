package unnamed;

/**
 * A vendor descriptor backed by a registry element.
 */
public class VendorDelegate extends Delegating implements IVendorDescriptor
{
}
