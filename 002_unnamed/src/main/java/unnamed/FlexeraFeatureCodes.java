package unnamed;

/**
 * Names of the license-server features requested for the product codes. The product's own feature
 * names are not part of the project; the feature is named by its code.
 */
public final class FlexeraFeatureCodes {

  private FlexeraFeatureCodes() {
  }

  public static String getFeatureName(int featureCode) {
    return Integer.toString(featureCode);
  }
}
