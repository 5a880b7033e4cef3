package unnamed;

/**
 * The feature sets of the product edition. Which sets an edition holds comes from its licence;
 * no licence source is part of this program, so no set is enabled.
 */
public class FlexeraFeatureSets {

	public static final long CUSTOM_CODE = 1L << 4;
	public static final long SUBUNINSTALLER = 1L << 5;
	public static final long TOMCAT_DEPLOYMENT = 1L << 6;

	private static final long ENABLED = 0L;

	public static boolean isEnabled(long featureSet) {
		return (ENABLED & featureSet) == featureSet;
	}
}
