package unnamed;

import java.util.Properties;

/**
 * The installer properties of a run: those of the properties or response file, then the
 * command line's -D values.
 */
public class ModeProperties extends Properties
{
}
