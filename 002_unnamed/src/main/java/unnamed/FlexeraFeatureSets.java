package unnamed;

/**
 * The feature sets of the product edition. Which sets an edition holds comes from its licence;
 * no licence source is part of this program, so no set is enabled.
 */
public class FlexeraFeatureSets {

	public static final long CUSTOM_CODE = 1L << 4;
	public static final long SUBUNINSTALLER = 1L << 5;
	public static final long TOMCAT_DEPLOYMENT = 1L << 6;
	public static final long FEATURE_UNINSTALL = 1L << 7;
	/** Billboards of the project's own during the install. */
	public static final long CUSTOM_BILLBOARD = 1L << 8;
	/** Localized property files (translations) the installer loads at run time. */
	public static final long EXTERNAL_PROPERTIES = 1L << 9;

	private static final long ENABLED = 0L;

	public static boolean isEnabled(long featureSet) {
		return (ENABLED & featureSet) == featureSet;
	}
}
