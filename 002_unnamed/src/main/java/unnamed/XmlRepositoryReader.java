/*
 * Builds a Repository of descriptors from an XML tree whose root holds a <products> and a
 * <components> child, the layout ComponentExtractor produces. read first turns every child of
 * <components> into a component descriptor registered in descriptorsByKey, then reads products
 * recursively; a <component> carrying ref_id resolves to one of those registered descriptors, so
 * components must be read before products. The create methods bind each new descriptor to
 * currentNode, which createDescriptor sets just before calling them. Finally linkReferences
 * detaches the <components> node and every reference node from the tree.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlRepositoryReader implements RepositoryReader, RegistryXmlConstants
{
  //***************************************************************************
  // Instance Data
  //***************************************************************************

  private final Dictionary /*ComponentKey => IComponentDescriptor */descriptorsByKey = new Hashtable();

  private final XmlNode rootNode;
  private final XmlNode componentsNode;
  private final XmlNode productsNode;
  
  // Current state
  private XmlRepository repository;
  /**
   * Shared state passed from createDescriptor to the create methods; it holds the node being
   * turned into a descriptor.
   */
  private XmlNode currentNode;

  //***************************************************************************
  // Main API
  //***************************************************************************

  /**
   * Constructor.
   * @param rootElement originating XML tree
   * @throws RepositoryException if 'rootElement' has a bogus structure
   */
  public XmlRepositoryReader(XmlNode rootElement) throws RepositoryException 
  {
    rootNode = rootElement;

    // Both children are required; a tree lacking either is rejected before any reading starts.
    productsNode = XmlUtil.findChild(rootNode, "products");
    if (productsNode == null) {
      throw new RepositoryException("Unable to find <products> node in tree " + rootNode);
    }

    componentsNode = XmlUtil.findChild(rootNode, "components");
    if (componentsNode == null) {
      throw new RepositoryException("Unable to find <components> node in tree " + rootNode);
    }
  }

  private void setCurrentNode(XmlNode node)
  {
    currentNode = node;
  }

  private void registerComponent(IComponentDescriptor comp)
  {
    // The key is parsed from the descriptor's XML delegate, so the descriptor must implement
    // Delegating and its node must carry an id.
    ComponentKey key = ComponentKeyUtil.keyOf((Delegating)comp);

    Verify.notNull("invalid descriptor: UUID is null", key);
    descriptorsByKey.put(key, comp);
  }

  private IComponentDescriptor findComponent(ComponentKey key)
  {
    return (IComponentDescriptor)descriptorsByKey.get(key);
  }

  private void readComponents(XmlNode componentsNode)
    throws RepositoryException
  {
    // A null child list means no components, leaving the map empty.
    if (componentsNode.getChildren() != null) {
      for (Enumeration e = componentsNode.children(); e.hasMoreElements(); ) {
        XmlNode child = (XmlNode)e.nextElement();
        // readDescriptor also reads and attaches the component's nested resources.
        Descriptor desc = readDescriptor(child);
        Verify.isTrue("expected component descriptor", desc instanceof IComponentDescriptor);
        registerComponent((IComponentDescriptor)desc);
      }
    }
  }

  private void readProducts(XmlNode productsNode)
    throws RepositoryException
  {
    if (productsNode.getChildren() != null) {
      for (Enumeration e = productsNode.children(); e.hasMoreElements(); ) {
        XmlNode child = (XmlNode)e.nextElement();
        Descriptor desc = readDescriptor(child);
        Verify.isTrue("expected product descriptor", desc instanceof IProductDescriptor);
        // Products are added in document order, each with its features, vendors and components
        // already attached.
        repository.addProduct((IProductDescriptor)desc);
      }
    }
  }

  //***************************************************************************
  // Helper methods
  //***************************************************************************

  private Descriptor readDescriptor(XmlNode node)
    throws RepositoryException
  {
    // The parent is created before its children so each child can be attached to it as soon as it
    // is read, depth first.
    Descriptor desc = createDescriptor(node);

    if (node.isLeaf()) {
      return desc;
    }

    if (node.getChildren() != null) {
      // Get all children
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        XmlNode child = (XmlNode)e.nextElement();

        // A reference node returns the already registered component, so one descriptor can end up
        // attached under several features.
        Descriptor childDesc = readDescriptor(child);
        attachChild(desc, childDesc);
      }
    }

    return desc;
  }

  /**
   * Attach 'child' to 'parent'.
   * @param parent Parent descriptor of some incomplete or "floating" child
   * descriptor.
   * @param child Child descriptor to be attached to 'parent'
   * @throws RepositoryException if 'parent' and 'child' are incompatible; that is, when
   *  the parent does not have the type of child being added.
   */
  private void attachChild(Descriptor parent, Descriptor child)
    throws RepositoryException 
  {
    // Allowed nesting: product holds features and vendors, feature holds features and components,
    // component holds resources; a vendor or resource with children reaches the final branch.
    if (parent instanceof IProductDescriptor) {
      attachToProduct((IProductDescriptor)parent, child);
    }
    else if (parent instanceof FeatureDescriptor) {
      attachToFeature((FeatureDescriptor)parent, child);
    }
    else if (parent instanceof IComponentDescriptor) {
      attachToComponent((IComponentDescriptor)parent, child);
    }
    else {
      throw new RepositoryException("Invalid parent: " + parent);
    }
  }

  private void attachToProduct(IProductDescriptor product, Descriptor child)
    throws RepositoryException
  {
    if (child instanceof FeatureDescriptor) {
      product.addFeatureDescriptor((FeatureDescriptor)child);
    }
    else if (child instanceof IVendorDescriptor) {
      product.addVendorDescriptor((IVendorDescriptor)child);
    }
    else {
      throw new RepositoryException("Invalid combination: product " + product +
                                  " has an invalid child: " + child);
    }

  }

  private void attachToFeature(FeatureDescriptor feature, Descriptor child)
    throws RepositoryException
  {
    if (child instanceof FeatureDescriptor) {
      feature.addFeatureDescriptor((FeatureDescriptor)child);
    }
    else if (child instanceof IComponentDescriptor) {
      feature.addComponentDescriptor((IComponentDescriptor)child);
    }
    else {
      throw new RepositoryException("Invalid combination: feature " + feature +
                                  " has a child that is neither a feature nor a component: " +
                                  child);
    }
  }

  private void attachToComponent(IComponentDescriptor component, Descriptor child)
    throws RepositoryException
  {
    if (child instanceof IResourceDescriptor) {
      component.addResource((IResourceDescriptor)child);
    }
    else {
      throw new RepositoryException("Invalid combination: component " + component +
                                  " has a child that is not a resource: " + child);
    }
  }

  private Descriptor createDescriptor(XmlNode node)
    throws RepositoryException
  {
    Descriptor desc = null;

    // Must come before the create calls below, which read currentNode.
    setCurrentNode(node);

    String nodeName = node.getName();
    if (nodeName.equals("product")) {
      desc = createProduct();
    }
    else if (nodeName.equals("vendor")) {
      desc = createVendor();
    }
    else if (nodeName.equals("feature")) {
      desc = createFeature();
    }
    else if (nodeName.equals("resource")) {
      desc = createResource();
    }
    else if (nodeName.equals("component")) {
      desc = createComponent();
    }
    else {
      // Tag names are compared case-sensitively, so any other spelling is rejected.
      throw new RepositoryException("Unknown tag: " + nodeName);
    }

    return desc;
  }

  @Override
  public Repository read()
    throws RepositoryException
  {
    // The repository wraps the same root node, so descriptors' delegates are nodes of its
    // document.
    repository = new XmlRepository(rootNode);
    // Components go first so that references inside products can be found.
    readComponents(componentsNode);
    readProducts(productsNode);

    linkReferences();
    return repository;
  }

  private void linkReferences()
  {
    // After reading, the tree no longer holds <components> or reference nodes; the descriptors
    // still hold the detached nodes as delegates.
    componentsNode.detach();

    // Detach every node that carries a component reference id.
    Vector refIdNodes = XmlUtil.findNodesWithAttribute(rootNode, "ref_id");
    // A null result means there were no reference nodes.
    if (refIdNodes != null) {
      for (int i = 0; i < refIdNodes.size(); i++) {
	XmlNode nextRefIdNode = (XmlNode)refIdNodes.elementAt(i);
	nextRefIdNode.detach();
      }
    }
  }

  //***************************************************************************
  // Descriptor construction, etc
  //***************************************************************************
  
  public IProductDescriptor createProduct()
  {
    // Each create method casts the repository's new descriptor to its concrete type and sets
    // currentNode as its delegate.
    ProductDescriptorImpl prod = (ProductDescriptorImpl)repository.createProduct();
    prod.setDelegate(currentNode);
    return prod;
  }

  public IVendorDescriptor createVendor()
  {
    VendorDelegate vendor = (VendorDelegate)repository.createVendor();    
    vendor.setDelegate(currentNode);
    return vendor;
  }

  public FeatureDescriptor createFeature()
  {
    FeatureDescriptorImpl fd = (FeatureDescriptorImpl)repository.createFeature();
    fd.setDelegate(currentNode);
    return fd;
  }

  public IComponentDescriptor createComponent()
    throws RepositoryException
  {
    IComponentDescriptor comp = null;

    // If we're an internal reference, adopt the component
    // it's meant to point to.
    String refId = currentNode.getAttribute("ref_id");
    if (refId != null) {
      // Copying ref_id into id lets parseComponentKey build the key the referenced component got;
      // e.g. ref_id=U, version=V, location=L matches a component with id=U, version=V, location=L,
      // while a different version or location finds nothing.
      currentNode.setAttribute("id", refId);
      ComponentKey key = ComponentKeyUtil.parseComponentKey(currentNode);
      comp = findComponent(key);

      if (comp == null) {
	throw new RepositoryException("No component found with ID=" + refId);
      }
    }
    else {
      String compId = currentNode.getAttribute("id");
      if (compId == null) {
	// A component node with neither ref_id nor id is rejected.
	throw new RepositoryException("Component has no ID");
      }

      comp = repository.createComponent();
      comp.setDelegate(currentNode);
    }

    return comp;
  }

  public IResourceDescriptor createResource()
  {
    ResourceDescriptorImpl res = (ResourceDescriptorImpl)repository.createResource();
    res.setDelegate(currentNode);
    return res;
  }
}
