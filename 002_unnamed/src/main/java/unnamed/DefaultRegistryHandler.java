/*
 * Reads, writes and deletes registry keys and values through RegKeyFactory, and searches the
 * product registry held by RegistryManager. Every key path is first split on backslashes by
 * splitKeyPath. Each operation then opens a key with an access set, acts on it and closes it.
 * Methods with an accessFlags argument build one RegKeyAccess from those flags, while the others
 * use fixed READ and/or WRITE access. Most operations catch exceptions and report the outcome as a
 * boolean or a null result. The delete-style methods count a NullPointerException as success. One
 * shared instance is built when the class loads, and getInstance returns it.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Singleton that reads and writes registry keys and values.
 */
public class DefaultRegistryHandler implements ExtendedRegistryManager {
	/**
	 * Delimiter handed to StringTokenizer in splitKeyPath.
	 */
	private static String separator = "\\";
	private static char separatorChar = '\\';
	/**
	 * Built eagerly when the class loads; the private constructor leaves this as the only
	 * instance.
	 */
	private static DefaultRegistryHandler ourInstance = new DefaultRegistryHandler();

	public static DefaultRegistryHandler getInstance() {
		return ourInstance;
	}

	private DefaultRegistryHandler() {
	}

	/** The product registry of this system (installed products, features and components), read on first use. */
	public ProductRegistry getRegistryView() {
		RegistryManager manager = RegistryManager.getInstance();
		// Loads the registry only when none is current, so later calls reuse the same view.
		if (manager.getCurrentRegistry() == null) {
			manager.loadRegistry(null, true);
		}
		return manager.getCurrentRegistry();
	}

	/** The query that matches every component: no name filter. */
	public String getDefaultQuery() {
		return null;
	}

	/**
	 * The components of the product registry whose name contains the query (every one for null):
	 * those under each product's features (the registry file keeps them there), then any listed apart.
	 */
	public java.util.Enumeration search(String query) {
		Vector found = new Vector();
		ProductRegistry registry = getRegistryView();
		// Gathers every feature of every product; null enumerations are treated as empty.
		Vector features = new Vector();
		for (java.util.Enumeration products = registry.getProducts(); products != null && products.hasMoreElements();) {
			for (java.util.Enumeration fs = registry.getFeaturesOfProduct((IProductDescriptor) products.nextElement()); fs != null && fs.hasMoreElements();) {
				features.addElement(fs.nextElement());
			}
		}
		Vector all = new Vector();
		// size() is read again on each pass, so sub-features appended below are visited later in
		// the same loop, walking the whole feature tree level by level.
		for (int i = 0; i < features.size(); i++) {
			com.zerog.registry.FeatureDescriptor feature = (com.zerog.registry.FeatureDescriptor) features.elementAt(i);
			for (java.util.Enumeration sub = registry.getSubFeatures(feature); sub != null && sub.hasMoreElements();) {
				features.addElement(sub.nextElement());
			}
			for (java.util.Enumeration cs = registry.getComponentsOfFeature(feature); cs != null && cs.hasMoreElements();) {
				all.addElement(cs.nextElement());
			}
		}
		// Components listed apart are appended after the per-feature ones; a component reached
		// both ways is kept twice.
		for (java.util.Enumeration cs = registry.getAllComponents(); cs != null && cs.hasMoreElements();) {
			all.addElement(cs.nextElement());
		}
		for (int i = 0; i < all.size(); i++) {
			IComponentDescriptor component = (IComponentDescriptor) all.elementAt(i);
			// The match is a case-sensitive substring test: query "core" matches "libcore" but not
			// "Core", and a component with a null name matches only a null query.
			if (query == null || (component.getName() != null && component.getName().indexOf(query) >= 0)) {
				found.addElement(component);
			}
		}
		return found.elements();
	}

	@Override
	public boolean setRegistryKeyValue(String keyPath, String valueName, Object data) {
		String[] keyPathArr = splitKeyPath(keyPath);

		RegKey key = null;
		try {
			// A missing value is created as a new RegValueWin32Type; an existing one has its data
			// replaced.
			key = RegKeyFactory.openKey(keyPathArr, new RegKeyAccess[]{RegKeyAccess.READ, RegKeyAccess.WRITE});
			RegValue value = key.getValue(valueName);
			if (value == null) {
				RegValueWin32Type newValue = new RegValueWin32Type(valueName, data);
				key.writeValue(newValue);
			} else {
				value.setData(data);
			}

			RegKeyFactory.closeKey(key);
			return true;
		} catch (Exception e) {
			// Any failure closes the key if it was opened and reports false.
			if (key != null) {
				closeQuietly(key);
			}
			return false;
		}
	}

	@Override
	public boolean setValue(String keyPath, String valueName, Object data, int accessFlags) {
		String[] strings = splitKeyPath(keyPath);

		try {
			RegKey key = RegKeyFactory.openKey(strings, new RegKeyAccess[]{new RegKeyAccess(accessFlags)});
			RegValue value = key.getValue(valueName);
			if (value == null) {
				RegValueWin32Type newValue = new RegValueWin32Type(valueName, data);
				key.writeValue(newValue);
			} else {
				value.setData(data);
			}

			RegKeyFactory.closeKey(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Object getRegistryKeyValue(String keyPath, String valueName) {
		String[] keyPathArr = splitKeyPath(keyPath);
		RegValue value = null;
		// A name of only spaces becomes "(Default)", and "" or "(Default)" in any case reads the
		// unnamed value through getValue("").
		if (valueName != null && valueName.trim().length() == 0) {
			valueName = "(Default)";
		}

		RegKey key = null;
		try {
			key = RegKeyFactory.openKey(keyPathArr, new RegKeyAccess[]{RegKeyAccess.READ});
			if (!valueName.equalsIgnoreCase("") && !valueName.equalsIgnoreCase("(Default)")) {
				value = key.getValue(valueName);
			} else {
				value = key.getValue("");
			}
		} catch (RegistryException e) {
			// A failure to open or read leaves value null, so the method returns null.
			e.printStackTrace();
		}

		try {
			return value == null ? null : value.getData();
		} catch (RegistryException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs whether getData succeeds or throws, so the opened key is closed on every path
			// through this block.
			if (key != null) {
				closeQuietly(key);
			}
		}
	}

	@Override
	public Object getValue(String keyPath, String valueName, int accessFlags) {
		String[] keyPathArr = splitKeyPath(keyPath);
		RegValue value = null;
		if (valueName != null && valueName.trim().length() == 0) {
			valueName = "(Default)";
		}

		RegKey key = null;
		try {
			key = RegKeyFactory.openKey(keyPathArr, new RegKeyAccess[]{new RegKeyAccess(accessFlags)});
			// Unlike getRegistryKeyValue, "@" is also read as the unnamed value: "@" leads to
			// getValue("").
			if (!valueName.equalsIgnoreCase("@") && !valueName.equalsIgnoreCase("") && !valueName.equalsIgnoreCase("(Default)")) {
				value = key.getValue(valueName);
			} else {
				value = key.getValue("");
			}
		} catch (RegistryException e) {
			e.printStackTrace();
		}

		try {
			return value == null ? null : value.getData();
		} catch (RegistryException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (key != null) {
				closeQuietly(key);
			}
		}
	}

	@Override
	public boolean deleteRegistryKeyValue(String pathString, String keyString) {
		String[] stringArr = splitKeyPath(pathString);

		try {
			RegKey key = RegKeyFactory.openKey(stringArr, new RegKeyAccess[]{RegKeyAccess.READ, RegKeyAccess.WRITE});
			RegValue value = key.getValue(keyString);
			// A value that is not there is left alone and the call still reports true.
			if (value != null) {
				key.deleteValue(value);
			}

			RegKeyFactory.closeKey(key);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A NullPointerException reports true and any other exception reports false.
			return e instanceof NullPointerException ? true : false;
		}
	}

	@Override
	public boolean deleteValue(String pathString, String keyString, int accessFlags) {
		String[] stringArr = splitKeyPath(pathString);

		try {
			RegKey key = RegKeyFactory.openKey(stringArr, new RegKeyAccess[]{new RegKeyAccess(accessFlags)});
			RegValue value = key.getValue(keyString);
			if (value != null) {
				key.deleteValue(value);
			}

			RegKeyFactory.closeKey(key);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return e instanceof NullPointerException ? true : false;
		}
	}

	/** Creates the key in the registry view the access flags name. */
	public boolean createRegistryKey(String keyPath, int accessFlags) {
		try {
			// keyExists creates or opens the key with these flags and closes it, so this is true
			// unless that raises a RegistryException.
			return keyExists(keyPath, accessFlags);
		} catch (RegistryException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as getValue with the same arguments.
	 */
	public Object readRegistryValue(String keyPath, String valueName, int accessFlags) {
		return getValue(keyPath, valueName, accessFlags);
	}

	/**
	 * Same as deleteValue with the same arguments.
	 */
	public boolean removeRegistryValue(String keyPath, String valueName, int accessFlags) {
		return deleteValue(keyPath, valueName, accessFlags);
	}

	@Override
	public boolean createRegistryKey(String keyPath) {
		String[] strings = splitKeyPath(keyPath);

		try {
			// The new key's handle is closed at once; only a RegistryException makes this false.
			RegKeyFactory.closeKey(RegKeyFactory.createKey(strings));
			return true;
		} catch (RegistryException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean keyExists(String pathString, int accessFlags) throws RegistryException
	{
		String[] pathArr = splitKeyPath(pathString);
		// Creates the key when absent; a RegistryException reaches the caller instead of a false
		// result.
		RegKeyFactory.closeKey(RegKeyFactory.createKeyWithAccess(pathArr, accessFlags));
		return true;
	}

	@Override
	public boolean setBooleanValue(String pathString, boolean recursive, int accessFlags) {
		boolean result = false;
		// With recursive false this hands off to isValueSet, which deletes the key outright; with
		// recursive true the key is deleted only when empty, and true is reported either way
		// unless an exception other than NullPointerException occurs.
		if (!recursive) {
			result = this.isValueSet(pathString, accessFlags);
		} else {
			String[] pathArr = splitKeyPath(pathString);

			try {
				RegKey key = RegKeyFactory.openKey(pathArr, new RegKeyAccess[]{new RegKeyAccess(accessFlags)});
				// only remove the key when it holds no sub keys and no values
				if (key.getSubKeyCount() == 0 && key.getValueCount() == 0) {
					RegKeyFactory.closeKey(key);
					RegKeyFactory.deleteKeyWithAccess(key, accessFlags);
				} else {
					RegKeyFactory.closeKey(key);
				}

				result = true;
			} catch (NullPointerException e) {
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public boolean deleteRegistryKey(String path) {
		String[] pathArr = splitKeyPath(path);

		try {
			// Opens with WRITE access only, closes the handle, then deletes the key through it
			// with no access flags.
			RegKey key = RegKeyFactory.openKey(pathArr, new RegKeyAccess[]{RegKeyAccess.WRITE});
			RegKeyFactory.closeKey(key);
			RegKeyFactory.deleteKey(key);
			return true;
		} catch (Exception e) {
			return e instanceof NullPointerException ? true : false;
		}
	}

	@Override
	public boolean isValueSet(String keyPath, int accessFlags) {
		// Opens the key with the given flags, closes it and deletes it with the same flags; true
		// on success or on a NullPointerException.
		String[] strings = splitKeyPath(keyPath);

		try {
			RegKey key = RegKeyFactory.openKey(strings, new RegKeyAccess[]{new RegKeyAccess(accessFlags)});
			RegKeyFactory.closeKey(key);
			RegKeyFactory.deleteKeyWithAccess(key, accessFlags);
			return true;
		} catch (Exception e) {
			return e instanceof NullPointerException ? true : false;
		}
	}

	private static String[] splitKeyPath(String path) {
		// StringTokenizer skips empty tokens, so "A\\\\B\\" splits into ["A", "B"], and leading or
		// doubled separators leave no empty parts.
		StringTokenizer tokenizer = new StringTokenizer(path, separator, false);
		Vector<String> tokens = new Vector<String>(5);

		while (tokenizer.hasMoreElements()) {
			tokens.addElement((String) tokenizer.nextElement());
		}

		String[] parts = new String[tokens.size()];
		tokens.copyInto(parts);
		return parts;
	}

	/**
	 * Close failures are printed and swallowed, so they never replace the caller's result.
	 */
	private static void closeQuietly(RegKey key) {
		try {
			RegKeyFactory.closeKey(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
