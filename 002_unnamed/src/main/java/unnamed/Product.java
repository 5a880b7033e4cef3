package unnamed;

/** The product that features belong to, as the project describes it. */
public interface Product {
}
