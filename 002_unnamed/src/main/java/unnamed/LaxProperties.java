package unnamed;

import java.util.Properties;

/**
 * The launcher (LAX) settings of an installer, such as preinstaller.properties: "lax.*" keys in
 * properties-file form.
 */
public class LaxProperties extends Properties
{
}
