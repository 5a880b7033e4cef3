package unnamed;

/**
 * A resource descriptor backed by a registry element.
 */
public class ResourceDescriptorImpl extends Delegating implements IResourceDescriptor
{
    @Override
    public void setKeyfile( boolean keyfile )
    {
        element.setAttribute( "keyfile", Boolean.toString( keyfile ) );
    }
}
