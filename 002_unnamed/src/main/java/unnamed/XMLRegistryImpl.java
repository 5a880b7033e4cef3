/*
 * Holds a registry tree rooted at a "registry" element with "products" and "components" children,
 * and serves as both factory and query layer for descriptors over it. The create methods return
 * descriptors bound to this registry and to a fresh element. The get and find methods walk the
 * tree and wrap each matching element in a newly created descriptor on every call. Add and remove
 * methods work through those descriptors and stamp last_modified on the product or feature they
 * change. toElement stamps the root and hands it out, and the debug flag sends trace lines to
 * standard error.
 */
package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * An instance of a Registry.
 */
public class XMLRegistryImpl implements ProductRegistry, XMLRegistry
{
	/**
	 * If debug is true, turn on displays of Registry.
	 */
	private boolean debug = false;
	/**
	 * Root of the tree; toElement returns it and the component searches start from it.
	 */
	private RegistryElement /*RDMDocument*/ registryElement = null;
	/**
	 * Container of product elements; addProduct appends here, and removeProduct and the product
	 * queries read from it.
	 */
	private RegistryElement /*RDMElement*/ productsElement = null;
	private RegistryElement /*RDMElement*/ componentsElement = null;
	
	private Vector productList = new Vector();
	private Vector resourceList = new Vector();

    /**
     * Set debug on or off. It has debug (and some standard err output) turned off by default.
     * @param onOff If true, turn on standard err.
     */
    @Override
    public void setDebug(boolean onOff)
    {
		debug = onOff;
    }

	/**
	 * A new registry records its install date and version 1.1; the products and components
	 * elements go under the root, where the repository reader looks for them.
	 */
	public XMLRegistryImpl() {
	    registryElement = new RegistryElement("registry");

	    registryElement.setAttribute("install_date",
			         RegistryUtil.formatTimestamp(GregorianCalendar.getInstance()));
		registryElement.setAttribute("version", "1.1");

	    productsElement = new RegistryElement("products");
	    componentsElement = new RegistryElement("components");

	    registryElement.addChild(productsElement);
	    registryElement.addChild(componentsElement);
	}

	/**
	 * Wraps an already loaded document. The version attribute is overwritten to 1.1 whatever it
	 * held, and, unlike the no-argument constructor, no install_date is written.
	 */
	public XMLRegistryImpl(RegistryElement /*RDMDocument*/ doc) {
	    registryElement = doc.getRootElement();

		registryElement.setAttribute("version", "1.1");

	    // Both containers are located by ElementUtil.findElement within the document rather than
	    // assumed to be direct children of the root.
	    productsElement = ElementUtil.findElement(doc, "products");
	    componentsElement = ElementUtil.findElement(doc, "components");
	}

	/**
	 * Returns an existing stored product instead of adding pd when one matches it fully, so a
	 * caller can compare the result with pd to learn whether anything was added.
	 */
	@Override
	public IProductDescriptor addProduct(IProductDescriptor/*ProductDescriptor*/ pd) {
		if (debug) System.err.println("REGISTRY: ADDING PRODUCT: " + pd);

		// check for duplicate
		Enumeration eProds = getProducts(pd.getUuid());
		// findProducts yields null only when the products element gives no child enumeration, in
		// which case the duplicate check is skipped.
		if (eProds != null)
		{
			IProductDescriptor p = null;
			while(eProds.hasMoreElements())
			{
				IProductDescriptor pe = (IProductDescriptor)eProds.nextElement();
				// A candidate must share the UUID and have equal installation path, name and
				// version. These three are compared with equals on the stored product's values,
				// while the optional fields below count two nulls as equal. Example: same UUID and
				// name but versions "1.0" and "2.0" is not a duplicate, so both are stored.
				if (!pe.getInstallationPath().equals(pd.getInstallationPath()))
					continue;
				if (!pe.getName().equals(pd.getName()))
					continue;
				if (!pe.getVersion().equals(pd.getVersion()))
					continue;
				if (pe.getCopyright() == null ? pd.getCopyright() != null :
					!pe.getCopyright().equals(pd.getCopyright()))
					continue;
				if (pe.getInfoUrl() == null ? pd.getInfoUrl() != null :
					!pe.getInfoUrl().equals(pd.getInfoUrl()))
					continue;
				if (pe.getSupportUrl() == null ? pd.getSupportUrl() != null :
					!pe.getSupportUrl().equals(pd.getSupportUrl()))
					continue;
				if (pe.getDescription() == null ? pd.getDescription() != null :
					!pe.getDescription().equals(pd.getDescription()))
					continue;
				// everything matches.  We have a duplicate
				return pe;
			}
		}

		// No match was found, so the product's own element is appended under the products
		// container.
		productsElement.addChild((RegistryElement)pd.getDelegate());

		return pd;
	}

    @Override
    public IProductDescriptor removeProduct(IProductDescriptor pd) {
		if (debug) System.err.println("REGISTRY: REMOVING PRODUCT: " + pd.getClass().getName());

		if(productsElement == null)
		{
		    System.err.println("removeProductDescriptor: productsElement is null");
		    return null;
		}

		// Returns pd only when removeChild reports that the element was a child and was removed;
		// otherwise it returns null.
		return ((productsElement.removeChild((RegistryElement) pd.getDelegate()))
			? pd : null);
    }

	@Override
	public FeatureDescriptor addFeatureToProduct(FeatureDescriptor fd, IProductDescriptor pd) {
		if (debug) System.err.println("REGISTRY: ADDING FEATURE: " + fd);
		if (debug) System.err.println("TO PRODUCT: " + pd);

		// update last_modified of product automatically
		pd.setLastModified( GregorianCalendar.getInstance() );

		return pd.addFeatureDescriptor(fd);
	}

    @Override
    public FeatureDescriptor removeFeatureFromProduct(FeatureDescriptor fd, IProductDescriptor pd) {
	// Resolves pd to the stored product equal to it by scanning every product. If none matches,
	// nothing changes and fd is returned, so the result does not show whether a removal happened.
	pd = findProduct(pd);
	if (pd != null)
	{
	    if (debug) System.err.println("REGISTRY: REMOVING FEATURE: "
					  + fd);
	    if (debug) System.err.println("FROM PRODUCT: " + pd);

	    // update last_modified of product automatically
	    pd.setLastModified( GregorianCalendar.getInstance() );

	    return pd.removeFeatureDescriptor(fd);
	}
	return fd;
    }

	/**
	 * Linear scan in document order; the first product whose equals, via
	 * DescriptorUtil.productsEqual, accepts the argument is returned, else null.
	 */
	private IProductDescriptor findProduct(IProductDescriptor product) {
	Enumeration children = getProducts();
	for (; children.hasMoreElements(); ) {
	    IProductDescriptor pd = (IProductDescriptor)children.nextElement();
	    if(pd.equals(product)) {
		return pd;
	    }
	}
	return null;
    }

	@Override
	public FeatureDescriptor addFeatureToFeature(FeatureDescriptor fd,
						     final FeatureDescriptor parent) {
	if (debug) System.err.println("REGISTRY: ADDING FEATURE: " +
				      fd);
	if (debug) System.err.println("TO FEATURE: " + parent);

	// update last_modified of feature automatically
	parent.setLastModified( GregorianCalendar.getInstance() );

	return parent.addFeatureDescriptor(fd);
    }

    @Override
    public FeatureDescriptor removeFeatureFromFeature(FeatureDescriptor fd,
					       FeatureDescriptor parent)
	{
	// update last_modified of feature automatically
	parent.setLastModified( GregorianCalendar.getInstance() );
	// The parent is stamped even when fd is not among its children, since the timestamp is set
	// before removal is attempted.
	return parent.removeFeatureDescriptor(fd);
    }

	@Override
	public IComponentDescriptor addComponentToFeature(IComponentDescriptor/*ComponentDescriptor*/ cd, FeatureDescriptor fd)
	{
		// update last_modified of feature automatically
		fd.setLastModified( GregorianCalendar.getInstance() );
		return fd.addComponentDescriptor(cd);
	}

    @Override
    public IComponentDescriptor removeComponentFromFeature(IComponentDescriptor/*ComponentDescriptor*/ cd,
						   FeatureDescriptor fd) {
		if (debug) System.err.println("REGISTRY: REMOVING COMPONENT: " + cd);
		if (debug) System.err.println("FROM FEATURE: " + fd);

		// update last_modified of feature automatically
		fd.setLastModified( GregorianCalendar.getInstance() );

		return fd.removeComponentDescriptor(cd);
    }

	@Override
	public IResourceDescriptor addResourceToComponent(IResourceDescriptor dors, IComponentDescriptor cd, boolean setAsResource)
	{
		if (debug) System.err.println("REGISTRY: ADDING RESOURCE: " + dors);
		if (debug) System.err.println("TO COMPONENT: " + cd);

		// With setAsResource, ComponentDescriptorImpl.setResource clears the keyfile attribute on
		// every child, attaches dors, marks it as keyfile and copies its installation path to the
		// component. Without it, dors is only attached.
		if(setAsResource)
		{
			cd.setResource(dors);
			return dors;
		}
		else
		{
			return cd.addResource(dors);
		}
	}

    @Override
    public IResourceDescriptor removeResourceFromComponent(IResourceDescriptor dors,
						      IComponentDescriptor cd) {
	if (debug) System.err.println("REGISTRY: REMOVING RESOURCES: " + dors);
	if (debug) System.err.println("FROM COMPONENT: " + cd);

	return cd.removeResource(dors);
    }

	@Override
	public IProductDescriptor createProduct()
	{
		// Each create method binds a fresh element; the query methods below call setDelegate again
		// to point the new wrapper at a stored element.
		IProductDescriptor p = new ProductDescriptorImpl();
		p.setRegistry(this);
		p.setDelegate(new RegistryElement("product"));
		return p;
	}

	@Override
	public IVendorDescriptor createVendor()
	{
		IVendorDescriptor v = new VendorDelegate();
		v.setRegistry(this);
		v.setDelegate(new RegistryElement("vendor"));
		return v;
	}

	@Override
	public FeatureDescriptor createFeature()
	{
		FeatureDescriptor f = new FeatureDescriptorImpl();
		f.setRegistry(this);
		f.setDelegate(new RegistryElement("feature"));
		return f;
	}

	@Override
	public IComponentDescriptor createComponent()
	{
		IComponentDescriptor c = new ComponentDescriptorImpl();
		c.setRegistry(this);
		c.setDelegate(new RegistryElement("component"));
		return c;
	}

	@Override
	public IResourceDescriptor createResource() {
	IResourceDescriptor rd = new ResourceDescriptorImpl();
	rd.setRegistry(this);

	RegistryElement rdme = new RegistryElement("resource");
	rd.setDelegate(rdme);

	// a new resource is not a keyfile
	rd.setKeyfile(false);
		return rd;
	}

    /**
     * Only direct children tagged "product" are wrapped, and other tags are skipped. When the
     * container gives no child enumeration, the result is an empty enumeration, not null.
     */
    @Override
    public Enumeration getProducts() {
	Vector products = new Vector();

	Enumeration children = productsElement.getChildren();
	if (children != null) {
	    IProductDescriptor pd = null;
	    for (; children.hasMoreElements(); ) {
		RegistryElement child = (RegistryElement)children.nextElement();
			if(child.hasTagName( "product"))
			{
				pd = (ProductDescriptorImpl)createProduct();
				pd.setDelegate(child);
				products.addElement(pd);
			}
	    }
	}

	return products.elements();
    }

    /**
     * Wraps only direct "feature" children of the product's element; features nested inside
     * features are reached through getSubFeatures.
     */
    @Override
    public Enumeration getFeaturesOfProduct(IProductDescriptor pd) {
	Vector features = new Vector();

	Enumeration children = ((RegistryElement)pd.getDelegate()).getChildren();
	if (children != null) {
	    FeatureDescriptor fd = null;
	    for (; children.hasMoreElements(); ) {
		RegistryElement child = (RegistryElement)children.nextElement();

			if(child.hasTagName( "feature"))
			{
				fd = createFeature();
				fd.setDelegate(child);
				features.addElement(fd);
			}
	    }
	}

	return features.elements();
    }

	@Override
	public java.util.Enumeration getSubFeatures(FeatureDescriptor fd) {
	Vector features = new Vector();

	Enumeration children = ((RegistryElement)fd.getDelegate()).getChildren();
	if (children != null) {
	    FeatureDescriptor sfd = null;
	    for (; children.hasMoreElements(); ) {
		RegistryElement child = (RegistryElement)children.nextElement();

			if(child.hasTagName( "feature"))
			{
				sfd = createFeature();
				sfd.setDelegate(child);
				features.addElement(sfd);
			}
	    }
	}

	return features.elements();
    }

    /**
     * Only direct "component" children are returned; resources and other child tags are skipped.
     */
    @Override
    public Enumeration getComponentsOfFeature(FeatureDescriptor fd) {
	Vector components = new Vector();

	Enumeration children = ((RegistryElement)fd.getDelegate()).getChildren();
	if (children != null) {
	    IComponentDescriptor cd = null;
	    for (; children.hasMoreElements(); ) {
		RegistryElement child = (RegistryElement)children.nextElement();

			if(child.hasTagName( "component"))
			{
				cd = createComponent();
				cd.setDelegate(child);
				components.addElement(cd);
			}
	    }
	}

	return components.elements();
    }

    /**
     * Wraps each direct "resource" child through createResource, then points the wrapper at the
     * stored element.
     */
    @Override
    public Enumeration getResources(IComponentDescriptor cd) {
	Vector resources = new Vector();

	Enumeration children = ((RegistryElement)cd.getDelegate()).getChildren();
	if (children != null) {
	    IResourceDescriptor rd = null;
	    for (; children.hasMoreElements(); ) {
		RegistryElement child = (RegistryElement)children.nextElement();

			if(child.hasTagName( "resource"))
			{
				rd = createResource();
				rd.setDelegate(child);
				resources.addElement(rd);
			}
	    }
	}

	return resources.elements();
    }

	/**
	 * Updates last_modified and returns the root registry element.
	 */
    @Override
    public Object toElement() {
		registryElement.setAttribute("last_modified",RegistryUtil.formatTimestamp(GregorianCalendar.getInstance()) );
		return registryElement;
    }

    /**
     * Passing a null version to findProducts means products of every version with this id match.
     */
    @Override
    public Enumeration getProducts(UUID id) {
	return findProducts(id, null);
    }

    /**
	 * Find products where both the id and the version match. Products of other versions of the specified product ignored.
	 */
    public Enumeration findProducts(UUID id, String version) {
	Enumeration d = productsElement.getChildren();
	if (d != null) {
		IProductDescriptor pd = null;
	    Vector enumChildren = new Vector();
	    if (version == null) {
		while (d.hasMoreElements()) {
			RegistryElement child = (RegistryElement)d.nextElement();
			// Matches on the "product" tag and an id attribute equal to the UUID's string form.
			if(child.hasTagName( "product") && child.getAttribute("id").equals(id.toString()))
			{
				pd = createProduct();
				pd.setDelegate(child);
				enumChildren.addElement(pd);
			}
	    	}
	    }
	    else {
		while (d.hasMoreElements()) {
			RegistryElement child = (RegistryElement)d.nextElement();
			if(child.hasTagName("product") && child.getAttribute("id").equals(id.toString())
				&& version.equals(child.getAttribute("version")))
			{
				pd = createProduct();
				pd.setDelegate(child);
				enumChildren.addElement(pd);
		    }
		}
	    }

	    return enumChildren.elements();
	}
	return null;
    }

    @Override
    public Enumeration findComponents(UUID id)
    {
	return findComponents(id, null);
    }

    /**
	 * @return All component with the specified UUID.
	 */
    @Override
    public Enumeration findComponents(UUID id, String version)
    {
	// The search starts at the root element; which elements it reaches depends on
	// ElementUtil.findElementsByAttribute, and toComponents then keeps only components.
	return toComponents(version, ElementUtil.findElementsByAttribute(registryElement, "id"
							   , id.toString()));
    }

	@Override
	public Enumeration findAllComponents(UUID id)
	{
		return findAllComponents(id, null);
	}

    /**
	 * @return All components with the specified UUID and version.
	 */
    public Enumeration findAllComponents(UUID id, String version) {
	// Same filtering as findComponents, but the candidates come from
	// ElementUtil.findAllElementsByAttribute.
	return toComponents(version, ElementUtil.findAllElementsByAttribute(registryElement, "id",
						     id.toString()));
    }

    /**
     * A null vector gives null. Otherwise only elements tagged "component" are kept, and when
     * version is non-null only those whose version attribute equals it, so an element without a
     * version attribute never matches a given version.
     */
    private Enumeration toComponents(String version, Vector v) {
	if (v != null) {
	    Vector components = new Vector();
	    Enumeration e = v.elements();

	    if (version == null) {
		while (e.hasMoreElements()) {
			RegistryElement child = (RegistryElement)e.nextElement();
			if(child.hasTagName("component"))
			{
				IComponentDescriptor cd = createComponent();
				cd.setDelegate(child);
				components.addElement(cd);
			}
		}
	    }
	    else
	    {
		while (e.hasMoreElements()) {
			RegistryElement child = (RegistryElement)e.nextElement();
			if (child.hasTagName( "component") && version.equals(
							child.getAttribute(
								"version")))
			{
				IComponentDescriptor cd = createComponent();
				cd.setDelegate(child);
				components.addElement(cd);
		    }
		}
	    }

	    return components.elements();
	}
	return null;
    }

	@Override
	public FeatureDescriptor findFeature(String shortName, IProductDescriptor parent,
		String featureName)
	{

		// A null short name returns null at once, even when featureName is given.
		if (shortName == null)
		{
			return null;
		}

		FeatureDescriptor fd = null;

		// Candidates come from ElementUtil.findElements under the product's element, in the order
		// it returns them.
		Vector v = ElementUtil.findElements((RegistryElement)parent.getDelegate(), "feature");
		if (v != null)
		{
			Enumeration e = v.elements();

			while (e.hasMoreElements()) {
				RegistryElement child = (RegistryElement)e.nextElement();

				//if both features do not have a short name, use the name
				if(child.hasTagName("feature") && (child.getAttribute("short_name") == null))
				{
					if (featureName.equals(child.getAttribute("name")))
					{
						fd = createFeature();
						fd.setDelegate(child);
						break;
					}
				}
				else if(child.hasTagName("feature") &&
						(shortName.equals(child.getAttribute("short_name"))))
				{
					fd = createFeature();
					fd.setDelegate(child);
					break;  //only 1 feature found, short_name must be unique
				}

			}
		}

		return fd;
	}

	@Override
	public Enumeration getAllComponents()
	{
		Vector components = new Vector();
		// Descendants of the components container are enumerated by
		// RegistryUtil.enumerateDescendants, and only those tagged "component" are wrapped.
		Enumeration children = RegistryUtil.enumerateDescendants(componentsElement, 1);
		if (children != null)
		{
			IComponentDescriptor cd = null;
			while (children.hasMoreElements())
			{

				RegistryElement child = (RegistryElement)children.nextElement();
				if(child.hasTagName( "component"))
				{
					cd = createComponent();
					cd.setDelegate(child);
					components.addElement(cd);
				}

			}
		}
	    return components.elements();
	}

    @Override
    public String toString()
	{
		StringBuffer out = new StringBuffer();

		out.append("XMLRegistry@");
	    // This class does not override hashCode, so the hex value comes from Object's hashCode.
	    out.append(Integer.toHexString(hashCode()));
	    out.append(" [location=\"");
	    out.append("\"]");

	    return out.toString();
	}
}
