package unnamed;

import java.util.Properties;

/**
 * The variables a merge module (a sub-installer run in its own process) hands back to its parent,
 * read from the properties files it writes: output variables, rollback state, uninstall data.
 */
public class VariableProperties extends Properties {
}
