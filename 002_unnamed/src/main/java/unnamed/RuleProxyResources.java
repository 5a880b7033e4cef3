package unnamed;

/**
 * Installer resources as a custom-code rule proxy reaches them.
 */
public class RuleProxyResources {
}
