package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;

/**
 * Product descriptor backed by a registry element.
 */
public class ProductDescriptorImpl extends Delegating
   implements IProductDescriptor
{
	/**
 	 * The vendor contained in this product.
 	 */
	private IVendorDescriptor vendor;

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

	@Override
	public boolean equals(Object obj) {
		// Any IProductDescriptor implementation can compare equal here; the actual rule lives in
		// DescriptorUtil.productsEqual.
		if (obj instanceof IProductDescriptor)
			return DescriptorUtil.productsEqual(this, (IProductDescriptor)obj);
		else
			return false;
	}

	//----------------------------------------------------------------------------
	// IProductDescriptor  methods
	//----------------------------------------------------------------------------
	@Override
	public String getCopyright()
	{
		return element.getAttribute("copyright");
	}

	@Override
	public String getDescription()
	{
		return element.getText();
	}
	
	@Override
	public String getInfoUrl()
	{
		return element.getAttribute("info_url");
	}
	
	@Override
	public String getSupportUrl()
	{
		return element.getAttribute("support_url");
	}
	
	@Override
	public void setCopyright(String copyright)
	{
		element.setAttribute("copyright",copyright);
	}
	
	@Override
	public void setDescription(String description)
	{
		element.setText(description);
	}
	
	@Override
	public void setInfoUrl(String iurl)
	{
		element.setAttribute("info_url",iurl);
	}
	
	@Override
	public void setSupportUrl(String surl)
	{
		element.setAttribute("support_url",surl);
	}

	@Override
	public void setVendor(IVendorDescriptor vendorDescriptor)
	{
		// Reading through getVendor rather than the field also finds a vendor that exists in the
		// element but was never loaded, so that one is removed too.
		IVendorDescriptor oldVendor = getVendor();
		if (oldVendor != null)
			removeDescriptor(oldVendor);
		// The field is set before attaching, so later getVendor calls return this object without
		// scanning the children.
		vendor = vendorDescriptor;
		addDescriptor(vendorDescriptor);
	}

    @Override
    public IVendorDescriptor getVendor() {
		// Scans only while nothing is cached; when no "vendor" child exists it returns null and
		// scans again on the next call. The first "vendor" child found wins.
		if (vendor == null)
		{
			Enumeration children = element.getChildVector().elements();
			while (children.hasMoreElements())
			{
				RegistryElement child = (RegistryElement)children.nextElement();
				if(child.getTagName().equals("vendor"))
				{
					vendor = getRegistry().createVendor();
					vendor.setDelegate(child);
					break;
				}
			}
		}
		return vendor;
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
    public UUID getUpgradeId() {
	return UUID.getInstance(element.getAttribute("upgrade_id"));
    }

    @Override
    public void setUpgradeId(UUID upgrade_id) {
	// upgrade_id must be non-null, because toString is called on it directly.
	element.setAttribute("upgrade_id", upgrade_id.toString());
    }
}  // ProductDescriptorImpl
