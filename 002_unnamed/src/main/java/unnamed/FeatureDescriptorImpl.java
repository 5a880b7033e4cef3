/*
 * Presents a "feature" registry element as a FeatureDescriptor. The description is the element's
 * text, and the short name and last-modified time are attributes. Child features and components
 * are attached or detached through the inherited addDescriptor and removeDescriptor. Equality
 * needs an equal name and an equal parent, and the parent is rebuilt on every call from the
 * element's parent tag through the registry's create methods. The hash uses the name alone, so
 * equal features hash alike.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

/**
 * FeatureDescriptor implementation for an XML registry backed by a registry element.
 */

public class FeatureDescriptorImpl extends Delegating implements FeatureDescriptor
	{

	public FeatureDescriptorImpl()
		{
			super();
		}

	@Override
	public int hashCode() {
		// The hash comes from the name, which equality also compares.
		return java.util.Objects.hashCode(getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Only FeatureDescriptorImpl instances can be equal; another FeatureDescriptor
		// implementation with the same name and parent gives false.
		if (obj instanceof FeatureDescriptorImpl) {
			FeatureDescriptorImpl fd = (FeatureDescriptorImpl)obj;
			return (haveSameParent(fd) && getName().equals(fd.getName()));
		}
		
		return false;
	}
	
	/**
	 * Because getParentDescriptor makes a new wrapper on every call, the == test holds only when
	 * both parents are null; otherwise the parent's own equals decides, for example
	 * DescriptorUtil.productsEqual for a product parent.
	 */
	private boolean haveSameParent(FeatureDescriptorImpl fd) {
		Descriptor pd = this.getParentDescriptor();
		Descriptor fdPD = fd.getParentDescriptor();
		
		if (pd == fdPD)
			return true;

		return (pd != null && pd.equals(fdPD));
	}
	

	@Override
	public String getDescription() {
		return element.getText();
	}

	@Override
	public void setDescription(String description) {
		element.setText(description);
	}

    @Override
    public IComponentDescriptor addComponentDescriptor( IComponentDescriptor/*ComponentDescriptor*/ d)	{
	addDescriptor(d);
	return d;
    }

    @Override
    public IComponentDescriptor removeComponentDescriptor( IComponentDescriptor/*ComponentDescriptor*/ d)	{
	removeDescriptor(d);
	return d;
    }

	@Override
	public FeatureDescriptor addFeatureDescriptor( FeatureDescriptor d )
	{
		addDescriptor(d);
		return d;
	}

	@Override
	public FeatureDescriptor removeFeatureDescriptor( FeatureDescriptor d )
	{
		removeDescriptor(d);
		return d;
	}

	/**
	 * Gets the parent descriptor.
	 * @return An instance of FeatureDescriptor or ProductDescriptor.
	 */
	@Override
	public Descriptor getParentDescriptor() {
		RegistryElement parent = element.getParent();
		Descriptor realParent = null;
		// A missing parent, or a parent tag other than product, feature or component, leaves
		// realParent null, and the method returns null.
		if (parent != null)
			if (parent.getTagName().equals("product"))
				realParent = getRegistry().createProduct();
			else if (parent.getTagName().equals("feature"))
				realParent = getRegistry().createFeature();
			else if (parent.getTagName().equals("component"))
				realParent =  getRegistry().createComponent();

		// The create call binds a fresh element; setDelegate replaces it with the actual parent
		// element so the wrapper reads the stored data.
		if (realParent != null)
			realParent.setDelegate(parent);
		
		return realParent;
	}



    @Override
    public java.util.Calendar getLastModified() {
	return RegistryUtil.parseTimestamp(element.getAttribute("last_modified"));
    }

    @Override
    public void setLastModified(java.util.Calendar last_modified) {
	element.setAttribute("last_modified", RegistryUtil.formatTimestamp(last_modified));
    }

    @Override
    public String getShortName() {
	return element.getAttribute("short_name");
    }

    @Override
    public void setShortName(String shortName) {
	element.setAttribute("short_name", shortName);
    }
}
