package unnamed;

/**
 * Makes the contexts an installer proxy hands to custom code.
 */
public class FlexeraContextFactory {
}
