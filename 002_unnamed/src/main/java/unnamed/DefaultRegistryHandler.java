package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Singleton that reads and writes registry keys and values.
 */
public class DefaultRegistryHandler implements RegistryHandler {
	/**
	 * Registry paths are split on backslash; empty segments from doubled or leading separators are
	 * dropped.
	 */
	private static String separator = "\\";
	private static char separatorChar = '\\';
	private static DefaultRegistryHandler ourInstance = new DefaultRegistryHandler();

	public static DefaultRegistryHandler getInstance() {
		return ourInstance;
	}

	private DefaultRegistryHandler() {
	}

	/**
	 * Opens the key for read and write, updates the named value or adds it when absent; any
	 * failure, including a missing key, yields false.
	 */
	@Override
	public boolean setRegistryKeyValue(String keyPath, String valueName, Object data) {
		String[] keyPathArr = splitKeyPath(keyPath);

		try {
			RegistryKey key = Registry.openKey(keyPathArr, new AccessMode[]{AccessMode.READ, AccessMode.WRITE});
			RegistryValue value = key.getValue(valueName);
			if (value == null) {
				SimpleRegistryValue newValue = new SimpleRegistryValue(valueName, data);
				key.addValue(newValue);
			} else {
				value.setData(data);
			}

			Registry.closeKey(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean setValue(String keyPath, String valueName, Object data, int accessFlags) {
		String[] strings = splitKeyPath(keyPath);

		try {
			RegistryKey key = Registry.openKey(strings, new AccessMode[]{new AccessMode(accessFlags)});
			RegistryValue value = key.getValue(valueName);
			if (value == null) {
				SimpleRegistryValue newValue = new SimpleRegistryValue(valueName, data);
				key.addValue(newValue);
			} else {
				value.setData(data);
			}

			Registry.closeKey(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Object getRegistryKeyValue(String keyPath, String valueName) {
		String[] keyPathArr = splitKeyPath(keyPath);
		Object result = null;
		RegistryValue value = null;
		// A blank or whitespace-only name is treated as the default value, which is read under the
		// empty name.
		if (valueName != null && valueName.trim().length() == 0) {
			valueName = "(Default)";
		}

		try {
			RegistryKey key = Registry.openKey(keyPathArr, new AccessMode[]{AccessMode.READ});
			// A null valueName throws here uncaught, since only RegistryException is handled.
			if (!valueName.equalsIgnoreCase("") && !valueName.equalsIgnoreCase("(Default)")) {
				value = key.getValue(valueName);
			} else {
				value = key.getValue("");
			}
		} catch (RegistryException e) {
			e.printStackTrace();
		}

		// Returns null when the key could not be opened or the value is absent.
		try {
			return value == null ? null : value.getData();
		} catch (RegistryException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object getValue(String keyPath, String valueName, int accessFlags) {
		String[] keyPathArr = splitKeyPath(keyPath);
		Object result = null;
		RegistryValue value = null;
		if (valueName != null && valueName.trim().length() == 0) {
			valueName = "(Default)";
		}

		try {
			RegistryKey key = Registry.openKey(keyPathArr, new AccessMode[]{new AccessMode(accessFlags)});
			// Unlike getRegistryKeyValue, "@" also selects the default value here.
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
		}
	}

	@Override
	public boolean deleteRegistryKeyValue(String pathString, String keyString) {
		String[] stringArr = splitKeyPath(pathString);

		try {
			RegistryKey key = Registry.openKey(stringArr, new AccessMode[]{AccessMode.READ, AccessMode.WRITE});
			RegistryValue value = key.getValue(keyString);
			if (value != null) {
				key.removeValue(value);
			}

			Registry.closeKey(key);
			return true;
		} catch (Exception e) {
			// A NullPointerException counts as success, so a missing key or value reports the
			// delete as done; other failures give false.
			e.printStackTrace();
			return e instanceof NullPointerException ? true : false;
		}
	}

	@Override
	public boolean deleteValue(String pathString, String keyString, int accessFlags) {
		String[] stringArr = splitKeyPath(pathString);

		try {
			RegistryKey key = Registry.openKey(stringArr, new AccessMode[]{new AccessMode(accessFlags)});
			RegistryValue value = key.getValue(keyString);
			if (value != null) {
				key.removeValue(value);
			}

			Registry.closeKey(key);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return e instanceof NullPointerException ? true : false;
		}
	}

	@Override
	public boolean createRegistryKey(String keyPath) {
		String[] strings = splitKeyPath(keyPath);

		try {
			Registry.closeKey(Registry.createKey(strings));
			return true;
		} catch (RegistryException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the key in the given view if absent, so this returns true or throws and never
	 * returns false.
	 */
	@Override
	public boolean keyExists(String pathString, int accessFlags) throws RegistryException
	{
		String[] pathArr = splitKeyPath(pathString);
		Registry.closeKey(Registry.createKeyInView(pathArr, accessFlags));
		return true;
	}

	/**
	 * Non-recursive delegates to isValueSet, which deletes the key. Recursive deletes the key only
	 * when it has no sub keys and no values, and otherwise still returns true.
	 */
	@Override
	public boolean setBooleanValue(String pathString, boolean recursive, int accessFlags) {
		boolean result = false;
		if (!recursive) {
			result = this.isValueSet(pathString, accessFlags);
		} else {
			String[] pathArr = splitKeyPath(pathString);

			try {
				RegistryKey key = Registry.openKey(pathArr, new AccessMode[]{new AccessMode(accessFlags)});
				// only remove the key when it holds no sub keys and no values
				if (key.getSubKeyCount() == 0 && key.getValueCount() == 0) {
					// The key is closed before deleting it, as in the other delete paths.
					Registry.closeKey(key);
					Registry.deleteKeyInView(key, accessFlags);
				} else {
					Registry.closeKey(key);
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

	/**
	 * Succeeds on a NullPointerException as well, treating a missing key as already deleted.
	 */
	@Override
	public boolean deleteRegistryKey(String path) {
		String[] pathArr = splitKeyPath(path);
		Object unusedResult = null;

		try {
			RegistryKey key = Registry.openKey(pathArr, new AccessMode[]{AccessMode.WRITE});
			Registry.closeKey(key);
			Registry.deleteKey(key);
			return true;
		} catch (Exception e) {
			return e instanceof NullPointerException ? true : false;
		}
	}

	/**
	 * Despite the name, this deletes the key in the given view and does not test a value.
	 */
	@Override
	public boolean isValueSet(String keyPath, int accessFlags) {
		String[] strings = splitKeyPath(keyPath);
		Object unusedResult = null;

		try {
			RegistryKey key = Registry.openKey(strings, new AccessMode[]{new AccessMode(accessFlags)});
			Registry.closeKey(key);
			Registry.deleteKeyInView(key, accessFlags);
			return true;
		} catch (Exception e) {
			return e instanceof NullPointerException ? true : false;
		}
	}

	/**
	 * Example: "HKLM\\Software\\\\X" gives ["HKLM", "Software", "X"]; an empty path gives an empty
	 * array.
	 */
	private static String[] splitKeyPath(String path) {
		StringTokenizer tokenizer = new StringTokenizer(path, separator, false);
		Vector<String> vector = new Vector<String>(5);

		while (tokenizer.hasMoreElements()) {
			vector.addElement((String) tokenizer.nextElement());
		}

		String[] parts = new String[vector.size()];
		vector.copyInto(parts);
		return parts;
	}

}
