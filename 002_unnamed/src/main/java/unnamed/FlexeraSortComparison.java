package unnamed;

/**
 * Orders the entries an uninstall service removes, when the service needs its own order.
 */
public interface FlexeraSortComparison {
}
