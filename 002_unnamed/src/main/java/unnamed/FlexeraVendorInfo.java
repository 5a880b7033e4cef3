package unnamed;

/**
 * The vendor data handed to the license library with each request. It holds nothing here: the
 * product's vendor data is not part of the project.
 */
public class FlexeraVendorInfo {
}
