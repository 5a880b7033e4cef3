package unnamed;

/**
 * System services (platform, files) as the custom-code proxies reach them.
 */
public class FlexeraSystemUtilAccessImpl {
}
