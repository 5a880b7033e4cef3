package unnamed;

/** A feature of a product: a named, possibly nested, part the user may choose to install. */
public interface Feature {
    String getFeatureName();

    Product getProduct();

    /** The feature this one is nested in, or null at the top level. */
    Feature getParentFeature();
}
