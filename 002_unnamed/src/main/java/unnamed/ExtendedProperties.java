package unnamed;

import java.util.Properties;

/**
 * Properties that the installer's custom code and the uninstaller read at start
 * (uninstaller.properties and the project's custom code properties).
 */
public class ExtendedProperties extends Properties
{
}
