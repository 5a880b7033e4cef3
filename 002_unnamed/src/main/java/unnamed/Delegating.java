package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;

/**
 * Base of the registry descriptors: every field is an attribute of the registry element that the
 * descriptor wraps, and child descriptors are child elements.
 */
public abstract class Delegating implements Descriptor
{
    protected RegistryElement element;
    private ProductRegistry registry;

    @Override
    public Object getDelegate()
    {
        return element;
    }

    @Override
    public void setDelegate( Object delegate )
    {
        element = (RegistryElement) delegate;
    }

    @Override
    public ProductRegistry getRegistry()
    {
        return registry;
    }

    @Override
    public void setRegistry( ProductRegistry registry )
    {
        this.registry = registry;
    }

    protected void addDescriptor( Descriptor d )
    {
        element.addChild( (RegistryElement) d.getDelegate() );
    }

    protected void removeDescriptor( Descriptor d )
    {
        element.removeChild( (RegistryElement) d.getDelegate() );
    }

    public UUID getUuid()
    {
        return UUID.getInstance( element.getAttribute( "id" ) );
    }

    @Override
    public String getName()
    {
        return element.getAttribute( "name" );
    }

    @Override
    public void setName( String name )
    {
        element.setAttribute( "name", name );
    }

    @Override
    public String getVersion()
    {
        return element.getAttribute( "version" );
    }

    @Override
    public void setVersion( String version )
    {
        element.setAttribute( "version", version );
    }

    @Override
    public String getInstallationPath()
    {
        return element.getAttribute( "location" );
    }

    @Override
    public void setInstallationPath( String installationPath )
    {
        element.setAttribute( "location", installationPath );
    }

    @Override
    public Calendar getLastModified()
    {
        return RegistryUtil.parseTimestamp( element.getAttribute( "last_modified" ) );
    }

    @Override
    public void setLastModified( Calendar lastModified )
    {
        element.setAttribute( "last_modified", RegistryUtil.formatTimestamp( lastModified ) );
    }

    @Override
    public String toString()
    {
        return String.valueOf( element );
    }
}
