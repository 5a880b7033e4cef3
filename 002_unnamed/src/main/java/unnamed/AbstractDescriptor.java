package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

/**
 * This class provides the basic fields and implements the common methods
 * for <code>Descriptor</code> and defines delegate to <code>RegistryElement</code> instance.
 */
public abstract class AbstractDescriptor  implements Descriptor, IdentifiedDescriptor {

	private ProductRegistry registry;

	/**
	 * Every field lives as an attribute on this RegistryElement, so it must be set before any accessor,
	 * toString included.
	 */
	public RegistryElement delegate;

	@Override
	public String getInstallationPath() {
		return this.delegate.getAttribute("location");
	}

	@Override
	public void setInstallationPath(String installationPath) {
		this.delegate.setAttribute("location", installationPath);
	}

	@Override
	public String getName() {
		return this.delegate.getAttribute("name");

	}

	@Override
	public void setName(String name) {
		this.delegate.setAttribute("name", name);
	}

	@Override
	public String getVersion() {
		return this.delegate.getAttribute("version");
	}

	@Override
	public void setVersion(String version) {
		this.delegate.setAttribute("version", version);
	}

	public UUID getId() {
		return UUID.getInstance(this.delegate.getAttribute("id"));
	}

	public void setId(UUID id) {
		this.delegate.setAttribute("id", id.toString());
	}

	/**
	 * Always null; setParentDescriptor links only the delegate elements.
	 */
	@Override
	public Descriptor getParentDescriptor() {
		return null;

	}

	@Override
	public Object getDelegate() {
		return this.delegate;
	}

	@Override
	public void setDelegate(Object delegate) {
		// A non-RegistryElement delegate fails here with ClassCastException. The child methods check
		// first and throw IllegalArgumentException instead.
		this.delegate = (RegistryElement) delegate;
	}

	/**
	 * Returns the given parent, not this descriptor. The parent's delegate must be an RegistryElement.
	 */
	@Override
	public Descriptor setParentDescriptor(Descriptor descriptor) {
		this.delegate.setParent((RegistryElement) descriptor.getDelegate());
		return descriptor;
	}

	@Override
	public ProductRegistry getRegistry() {
		return this.registry;
	}


	@Override
	public void setRegistry(ProductRegistry registry) {
		this.registry = registry;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getDelegate().toString();
	}



	/**
	 * Verifies that the parameter is containing the proper delegate type
	 *
	 * @param delegate the delegate to check
	 */
	private void checkDelegateType(Object delegate) {
		if (!(delegate instanceof RegistryElement))
			throw new IllegalArgumentException("The delegate of the specified descriptor should be of type RegistryElement, but it is: " + delegate.getClass().getName());
	}



	/**
	 * Adds a sub-descriptor to the current descriptor
	 *
	 * @param childDescriptor <code>Descriptor</code> element to add
	 */

	public void addChildDescriptor(Descriptor childDescriptor) {
		checkDelegateType(childDescriptor.getDelegate());
		RegistryElement childElement = (RegistryElement) childDescriptor.getDelegate();
		this.delegate.addChild(childElement);
	}

	/**
	 * Removes a sub-descriptor for the current descriptor.
	 *
	 * @param descriptor <code>Descriptor</code> element to remove.
	 */

	public void removeChildDescriptor(Descriptor descriptor) {
		checkDelegateType(descriptor.getDelegate());
		this.delegate.removeChild((RegistryElement) descriptor.getDelegate());
	}


	
}
