package unnamed;

/** A piece that names the localization variant its texts prefer (null when it has none). */
public interface LocalizationVariantProvider {
    String getPreferredLocalizationVariant();
}
