package unnamed;

/**
 * The installer's resources as the custom-code proxies reach them.
 */
public class FlexeraResourceAccessImpl {
}
