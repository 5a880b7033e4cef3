package unnamed;

/**
 * Common to keys and values. For a key, the name is the last path element.
 */
public interface RegItem {

    /**
     * The name of this item.
     */

    String getName( );
}
