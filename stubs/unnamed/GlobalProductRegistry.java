/*
 * Stand-in: the registry in which the maker's other products record where they are installed
 * (the solution package build looks up its packaging tool there). That registry is not part of
 * this product: it holds no products here, so the caller falls back to its default location.
 */
package unnamed;

import java.util.Collections;
import java.util.Enumeration;

import com.zerog.registry.UUID;

public class GlobalProductRegistry {

    private static GlobalProductRegistry instance;

    public static synchronized GlobalProductRegistry getInstance() {
        if (instance == null) {
            instance = new GlobalProductRegistry();
        }
        return instance;
    }

    public void load() {
    }

    public GlobalProductRegistry getRoot() {
        return this;
    }

    /** The installed versions (RegisteredProduct) of the product with this id. */
    public Enumeration getVersions(UUID productId) {
        return Collections.emptyEnumeration();
    }
}
