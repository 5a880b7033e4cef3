package unnamed;

/**
 * Installer services as a custom-code rule proxy reaches them.
 */
public class RuleProxyServices {
}
