package unnamed;

import com.zerog.registry.UUID;

import java.util.Enumeration;

/**
 * A component descriptor backed by a registry element.
 */

public class ComponentDescriptorImpl extends Delegating implements IComponentDescriptor
{
    /**
     * Parent and registry must be set through setRegistry and setDelegate before use, as
     * createComponent does.
     */
    public ComponentDescriptorImpl() {
	super();
    }

    /**
     * Resource for the component.
     */
    public IResourceDescriptor /*ResourceDescriptor*/ resource = null;

    @Override
    public IResourceDescriptor /*ResourceDescriptor*/ addResource(IResourceDescriptor dors)	{
		addDescriptor(dors);
		return dors;
	}

    @Override
    public IResourceDescriptor /*ResourceDescriptor*/ removeResource(IResourceDescriptor dors)	{
		removeDescriptor(dors);
		return dors;
	}

    @Override
    public IResourceDescriptor /*ResourceDescriptor*/ getResource() {
	return resource;
    }

	/**
	 * Sets the resource for this component.
	 */
    @Override
    public void setResource(IResourceDescriptor /*ResourceDescriptor*/ dors) {
    	// replace the current resource
		this.resource = dors;
	
		// dissociate old keyfiles
		Enumeration kfs = element.getChildren();
		// getChildren may return null for an element with no children; then there is nothing to
		// clear.
		while (kfs != null && kfs.hasMoreElements())
		{
	    	    ((RegistryElement) kfs.nextElement()).setAttribute("keyfile",	Boolean.FALSE.toString());
		}

		{
	    // associate new resource
	    addResource(dors);
	
	    // associate new keyfile
	    dors.setKeyfile(true);
		}

		// The component takes its installation path from the new resource, so a later matches
		// compares the resource's path.
		setInstallationPath(dors.getInstallationPath());
    }

	/**
	 * Overrides Object's equals.
	 */
    @Override
    public boolean equals(Object o) {
	// Equality is the same test as matches; an argument that is not an
	// IComponentDescriptor is never equal.
	if (!(o instanceof IComponentDescriptor))
	    return false;
	return matches((IComponentDescriptor) o, false);
    }

    @Override
    public String getVendor() {
	return ((RegistryElement) getDelegate()).getAttribute("vendor");
    }

    @Override
    public void setVendor(String vendor)
    {
	// A null vendor leaves the existing attribute unchanged rather than removing it.
	if(vendor != null)
	    ((RegistryElement) getDelegate()).setAttribute("vendor", vendor);
    }  // setVendor()

	/**
	 * true if this component has no id attribute.
	 */
    @Override
    public boolean isIdMissing() {
		return element.getAttribute("id") == null;
	}

    @Override
    public UUID getUuid() {
	// A component holding only a reference takes its identity from ref_id instead of id.
	if (isIdMissing()) {
	    return UUID.getInstance(element.getAttribute("ref_id"));
	} else {
	    return UUID.getInstance(element.getAttribute("id"));
	}
    }

    @Override
    public boolean matches(IComponentDescriptor pd, boolean ignoreVersion)
	{
		if (this == null || pd == null)
		{
		    return false;
		}

		if (this == pd)
		{
	    	return true;
		}

		// Identity, version (unless ignoreVersion), name and installation path must all agree,
		// checked in that order; the first difference returns false.
		if(!DescriptorUtil.stringsEqual(getUuid().toString(),
					  pd.getUuid().toString()))
		{
	    return false;
		}

		if(!ignoreVersion && !DescriptorUtil.stringsEqual(getVersion(),
						    pd.getVersion()))
	    {
			return false;
		}

		if(!DescriptorUtil.stringsEqual(getName(), pd.getName()))
		{
	    	return false;
		}

		if(!DescriptorUtil.stringsEqual(getInstallationPath(),
				     pd.getInstallationPath()))
    	{
			return false;
		}

		return true;
    }
}
